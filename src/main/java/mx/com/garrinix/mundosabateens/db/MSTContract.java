/*
 * Defines the SQLite schema: each nested BaseColumns class names a table and its columns, and the
 * CREATE TABLE strings built from them are run by DatabaseHelper.onCreate. Column order in each
 * statement matters, because DatabaseHelper reads SELECT * results by position.
 */
package mx.com.garrinix.mundosabateens.db;

import android.provider.BaseColumns;

public class MSTContract {
    public static final String COLUMN_NAME_ID = "id";
    /**
     * value is TEXT; the numeric config getters rely on SQLite converting it when read as int or
     * long.
     */
    public static final String CREATE_TABLE_CONFIG = "CREATE TABLE " + Configs.TABLE_NAME + "(" +
            Configs._ID + " INTEGER PRIMARY KEY," +
            Configs.COLUMN_NAME_TAG + " TEXT, " +
            Configs.COLUMN_NAME_VALUE + " TEXT" +
            ")";

    /**
     * No unique constraint on fecha and tipo; the query-then-write in saveDia keeps one row per
     * pair.
     */
    public static final String CREATE_TABLE_DIA = "CREATE TABLE " + Dias.TABLE_NAME + "(" +
            Dias._ID + " INTEGER PRIMARY KEY," +
            Dias.COLUMN_NAME_FECHA + " INTEGER," +
            Dias.COLUMN_NAME_TIPO + " INTEGER," +
            Dias.COLUMN_NAME_DATOS + " TEXT" +
            ")";

    /**
     * Positions are _id 0, diaInicio 1, diaFinal 2, duracionDias 3, duracion 4; the two day
     * columns hold epoch millis.
     */
    public static final String CREATE_TABLE_PERIODO = "CREATE TABLE " + Periodos.TABLE_NAME + "(" +
            Periodos._ID + " INTEGER PRIMARY KEY," +
            Periodos.COLUMN_NAME_DIA_INICIO + " INTEGER," +
            Periodos.COLUMN_NAME_DIA_FINAL + " INTEGER," +
            Periodos.COLUMN_NAME_DURACION_DIAS + " INTEGER," +
            Periodos.COLUMN_NAME_DURACION + " INTEGER" +
            ")";

    /**
     * The key takes its name from Periodos._ID, the same BaseColumns _id used by the other tables.
     */
    public static final String CREATE_TABLE_LOGIN = "CREATE TABLE " + Logins.TABLE_NAME + "(" +
            Periodos._ID + " INTEGER PRIMARY KEY," +
            Logins.COLUMN_NAME_NAME + " TEXT," +
            Logins.COLUMN_NAME_EMAIL + " TEXT" +
            ")";

    /*Tablas Inner Class*/
    public static abstract class Configs implements BaseColumns {
        public static final String TABLE_NAME = "configs";
        public static final String COLUMN_NAME_TAG = "tag";
        public static final String COLUMN_NAME_VALUE = "value";
    }

    public static abstract class Dias implements BaseColumns {
        public static final String TABLE_NAME = "dias";
        public static final String COLUMN_NAME_FECHA = "fecha";
        public static final String COLUMN_NAME_TIPO = "tipo";
        public static final String COLUMN_NAME_DATOS = "datos";
    }

    public static abstract class Periodos implements BaseColumns {
        public static final String TABLE_NAME = "periodos";
        public static final String COLUMN_NAME_DIA_INICIO = "diaInicio";
        public static final String COLUMN_NAME_DIA_FINAL = "diaFinal";
        public static final String COLUMN_NAME_DURACION_DIAS = "duracionDias";
        public static final String COLUMN_NAME_DURACION = "duracion";
    }

    public static abstract class Logins implements BaseColumns {
        public static final String TABLE_NAME = "login";
        public static final String COLUMN_NAME_NAME = "name";
        public static final String COLUMN_NAME_EMAIL = "email";
    }
}
