/*
 * Keeps the app's data in a SQLite database whose tables and column names come from MSTContract:
 * tag/value settings, per-day entries keyed by date and tipo, and periods with start and end
 * millis plus two day counts. Month queries turn period rows into Linea bars that are fractions of
 * the month, or group day entries by day number. processFirstDay and processLastDay edit period
 * rows when a start or end day is marked. processFirstDay also recomputes the cycle lengths of the
 * neighbouring periods and refreshes NotificationsManager. Methods that touch the database close
 * it before returning, and SELECT * columns are read by their position in the CREATE TABLE order.
 */
package mx.com.garrinix.mundosabateens.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Calendar;

import mx.com.garrinix.mundosabateens.db.MSTContract.Configs;
import mx.com.garrinix.mundosabateens.db.MSTContract.Dias;
import mx.com.garrinix.mundosabateens.db.MSTContract.Logins;
import mx.com.garrinix.mundosabateens.db.MSTContract.Periodos;
import mx.com.garrinix.mundosabateens.db.models.Config;
import mx.com.garrinix.mundosabateens.db.models.Dia;
import mx.com.garrinix.mundosabateens.db.models.Periodo;
import mx.com.garrinix.mundosabateens.notification.NotificationsManager;
import mx.com.garrinix.mundosabateens.util.Linea;

public class DatabaseHelper extends SQLiteOpenHelper {

    // Database Version (PARA MODIFICAR)
    private static final int DATABASE_VERSION = 2;

    // Database Name
    private static final String DATABASE_NAME = "mundoSabaTeensDB";
    /**
     * Kept for the NotificationsManager calls made after period rows change.
     */
    private Context context;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(MSTContract.CREATE_TABLE_CONFIG);
        db.execSQL(MSTContract.CREATE_TABLE_DIA);
        db.execSQL(MSTContract.CREATE_TABLE_PERIODO);
        db.execSQL(MSTContract.CREATE_TABLE_LOGIN);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + Configs.TABLE_NAME);
        // Both version numbers are ignored: whatever was installed, the tables are rebuilt empty
        // and no rows are carried over.
        db.execSQL("DROP TABLE IF EXISTS " + Periodos.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + Dias.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + Logins.TABLE_NAME);

        // Create tables again
        onCreate(db);
    }

    //--- Read Configuration ---//
    public String getConfig(String tag) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                Configs.TABLE_NAME,
                null,
                Configs.COLUMN_NAME_TAG + "= ?",
                new String[]{tag},
                null,
                null,
                null);

        String result = null;
        if (cursor.moveToFirst()) {
            // Column 2 is value (_id, tag, value); a tag with no row gives null.
            result = cursor.getString(2);
        }

        cursor.close();
        db.close();

        return result;
    }

    /**
     * Returns 0 both when the tag is missing and when it holds 0, so callers cannot tell the two
     * apart; the TEXT value is converted by SQLite on getInt.
     */
    public int getConfigInt(String tag) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                Configs.TABLE_NAME,
                null,
                Configs.COLUMN_NAME_TAG + "= ?",
                new String[]{tag},
                null,
                null,
                null);

        int result = 0;
        if (cursor.moveToFirst()) {
            result = cursor.getInt(2);
        }

        cursor.close();
        db.close();

        return result;
    }

    /**
     * Same lookup as getConfigInt, read as a long so values beyond int range survive; a missing
     * tag gives 0.
     */
    public long getConfigLong(String tag) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                Configs.TABLE_NAME,
                null,
                Configs.COLUMN_NAME_TAG + "= ?",
                new String[]{tag},
                null,
                null,
                null);

        long result = 0;
        if (cursor.moveToFirst()) {
            result = cursor.getLong(2);
        }

        cursor.close();
        db.close();

        return result;
    }

    public boolean getConfigBool(String tag) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                Configs.TABLE_NAME,
                null,
                Configs.COLUMN_NAME_TAG + "= ?",
                new String[]{tag},
                null,
                null,
                null);

        boolean result = false;
        if (cursor.moveToFirst()) {
            // Any nonzero stored number reads as true; a missing tag reads as false.
            if (cursor.getInt(2) != 0)
                result = true;
            else
                result = false;
        }

        cursor.close();
        db.close();

        return result;
    }

    //--- Save Configuration ---//
    public long setConfig(Config conf) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(Configs.COLUMN_NAME_TAG, conf.getTag());
        values.put(Configs.COLUMN_NAME_VALUE, conf.getValue());
        String where_clause = Configs.COLUMN_NAME_TAG + "= ?";
        String[] tags = new String[]{conf.getTag()};

        Cursor cursor = db.query(
                Configs.TABLE_NAME,
                null,
                where_clause,
                tags,
                null,
                null,
                null);
        long config_id;
        // Upsert keyed by tag: the query decides between update and insert. The return differs by
        // branch: update gives the count of rows changed, insert gives the new row id or -1 on
        // failure.
        if (cursor.moveToFirst())
            config_id = db.update(Configs.TABLE_NAME, values, where_clause, tags);
        else
            config_id = db.insert(Configs.TABLE_NAME, null, values);

        cursor.close();
        // close database
        db.close();
        return config_id;
    }

    public ArrayList<Linea> getMonthPeriodos(Calendar base) {
        // Consultas para obtener los dias para dibujar en el mes
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<Linea> result = new ArrayList<>();

        // A clone keeps the caller's Calendar unmoved; the window runs from day 1 to the month's
        // last day, both at base's time of day.
        Calendar mes = (Calendar) base.clone();
        mes.set(Calendar.DATE, 1);

        long startMilis = mes.getTimeInMillis();
        // A float so the divisions below give fractions, e.g. day 15 of a 30-day month gives 0.5.
        float daysMonth = mes.getActualMaximum(Calendar.DATE);
        mes.set(Calendar.DATE, (int) daysMonth);
        long endMilis = mes.getTimeInMillis();

        // Matches periods that start or end in the window, so one begun in the previous month but
        // ending in this one is included.
        String query = "SELECT * FROM " + Periodos.TABLE_NAME +
                " WHERE " + Periodos.COLUMN_NAME_DIA_INICIO + " BETWEEN " + startMilis + " AND " + endMilis +
                " OR " + Periodos.COLUMN_NAME_DIA_FINAL + " BETWEEN " + startMilis + " AND " + endMilis +
                " ORDER BY " + Periodos._ID;
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                float inicio, end;

                // Column 1 is diaInicio, 2 diaFinal, 3 duracionDias.
                mes.setTimeInMillis(cursor.getLong(1));

                // A start outside base's month means the period carried over from an earlier
                // month, so it is drawn from day 1 to its stored end. Example: a period ending on
                // the 3rd gives inicio 0 and end 3.
                if (mes.get(Calendar.MONTH) != base.get(Calendar.MONTH)) {
                    mes.setTimeInMillis(cursor.getLong(2));
                    end = mes.get(Calendar.DATE);
                    mes.set(Calendar.DATE, 1);
                }
                else {
                    // For a period starting in this month the end is computed from duracionDias,
                    // not read from diaFinal. Example: start on the 10th with duracionDias 5 gives
                    // end 14.
                    end =  mes.get(Calendar.DATE) + cursor.getInt(3) - 1;
                }
                // Day 1 maps to 0 so the bar touches the month's left edge; any other start keeps
                // its day number, e.g. day 10 of 30 gives 10/30.
                inicio = (mes.get(Calendar.DATE)==1)?0.0f:mes.get(Calendar.DATE);

                Log.i("End", cursor.getString(2));

                // Linea gets the start and end as month fractions plus the row's raw start and end
                // millis.
                result.add(new Linea(inicio / daysMonth, end / daysMonth, cursor.getLong(1), cursor.getLong(2)));
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return result;
    }

    /**
     * Builds fertile-window bars for base's month, first from the latest period that began before
     * the month, then from each period inside it.
     */
    public ArrayList<Linea> getMonthFert(Calendar base) {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<Linea> result = new ArrayList<>();

        Calendar mes = (Calendar) base.clone();
        mes.set(Calendar.DATE, 1);

        long startMilis = mes.getTimeInMillis();
        float daysMonth = mes.getActualMaximum(Calendar.DATE);
        mes.set(Calendar.DATE, (int) daysMonth);
        long endMilis = mes.getTimeInMillis();

        // Primero se agregan los días fértiles del periodo anterior
        String query = "SELECT * FROM " + Periodos.TABLE_NAME +
                " WHERE " + Periodos.COLUMN_NAME_DIA_INICIO + " < " + startMilis +
                " ORDER BY " + Periodos.COLUMN_NAME_DIA_INICIO + " DESC " +
                "LIMIT 1";
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            float fertInit;

            // Obtenemos el dia en el que terminan los días fértiles
            mes.setTimeInMillis(cursor.getLong(1));
            // Column 4 is duracion, the cycle length in days; the carried-over window ends
            // ceil(duracion/2)+1 days after that start. Example: start March 20 with duracion 28
            // gives 15 days, April 4.
            mes.add(Calendar.DATE, (int) Math.ceil(cursor.getFloat(4) / 2.0f) + 1);
            // Si no es de este mes no lo agregamos, si el año es diferente no lo hacemos
            if (mes.get(Calendar.MONTH) == base.get(Calendar.MONTH) && mes.get(Calendar.YEAR) == base.get(Calendar.YEAR)) {
                float fertEnd = mes.get(Calendar.DATE);
                long endFertTime = mes.getTimeInMillis();
                // Stepping back four days gives the first day of a five-day window. Continuing the
                // example: April 4 minus 4 is March 31, outside April, so fertInit is 0 and the
                // bar spans 0/30 to 4/30.
                mes.add(Calendar.DATE, -4);

                // Si es anterior al mes inicial lo ponemos desde el inicio del mes
                if (mes.get(Calendar.MONTH) != base.get(Calendar.MONTH))
                    fertInit = 0;
                else
                    fertInit = mes.get(Calendar.DATE);

                // The third argument is the window's own first day, so it can lie in the previous
                // month even when the bar is clamped to 0.
                result.add(new Linea(fertInit / daysMonth, fertEnd / daysMonth, mes.getTimeInMillis(), endFertTime));
            }
        }

        cursor.close();

        // Ahora se agregan los días fértiles dentro del mes
        query = "SELECT * FROM " + Periodos.TABLE_NAME +
                " WHERE " + Periodos.COLUMN_NAME_DIA_INICIO + " BETWEEN " + startMilis + " AND " + endMilis +
                " OR " + Periodos.COLUMN_NAME_DIA_FINAL + " BETWEEN " + startMilis + " AND " + endMilis +
                " ORDER BY " + Periodos._ID;

        cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            // Every in-month window has the fixed length of five days.
            float fertDur = 5, fertInit;

            do {
                mes.setTimeInMillis(cursor.getLong(1));
                // The window starts ceil(duracion/2)-3 days after the period start; e.g. April 3
                // with duracion 28 gives 11 days, April 14, a bar from 14/30 to 18/30. A skipped
                // row still advances, since continue in a do-while jumps to the moveToNext test.
                mes.add(Calendar.DATE, (int) Math.ceil(cursor.getInt(4) / 2.0f) - 3);
                // A window that begins in another month is drawn with that month.
                if (mes.get(Calendar.MONTH) != base.get(Calendar.MONTH))
                    continue;
                fertInit = mes.get(Calendar.DATE);
                // Despite its name this holds the window's first day; after adding five days the
                // fourth Linea argument is the day after the window's last day.
                long endFertTime = mes.getTimeInMillis();
                mes.add(Calendar.DATE, (int) fertDur);

                result.add(new Linea(fertInit / daysMonth, (fertInit + fertDur - 1.0f) / daysMonth, endFertTime, mes.getTimeInMillis()));
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return result;
    }

    /**
     * Start millis of the latest period beginning strictly before startMilis, or 0 when there is
     * none.
     */
    public long getLastMonthInit(long startMilis) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM " + Periodos.TABLE_NAME +
                " WHERE " + Periodos.COLUMN_NAME_DIA_INICIO + " < " + startMilis +
                " ORDER BY " + Periodos.COLUMN_NAME_DIA_INICIO + " DESC " +
                "LIMIT 1";
        Cursor cursor = db.rawQuery(query, null);
        long result = 0;
        if (cursor.moveToFirst()) {
            result = cursor.getLong(1);
        }

        cursor.close();
        db.close();
        return result;
    }

    /**
     * Unlike the month-bar methods, base is not moved to day 1: the range runs from base's own
     * instant to the month's last day, so the whole month is covered only when base already falls
     * on day 1.
     */
    public ArrayList<int[]> getPeriodos(Calendar base) {
        // Consultas para obtener los periodos para dibujar en el mes
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<int[]> result = new ArrayList<>();

        Calendar mes = (Calendar) base.clone();
        long startMilis, endMilis;
        startMilis = mes.getTimeInMillis();
        mes.set(Calendar.DATE, mes.getActualMaximum(Calendar.DATE));
        endMilis = mes.getTimeInMillis();

        // Primero se agrega el periodo anterior
        String query = "SELECT * FROM " + Periodos.TABLE_NAME +
                " WHERE " + Periodos.COLUMN_NAME_DIA_INICIO + " < " + startMilis +
                " ORDER BY " + Periodos.COLUMN_NAME_DIA_INICIO + " DESC " +
                "LIMIT 1";
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            Log.d("Last Month Added", "[" + cursor.getString(4) + ", " + cursor.getString(3) + "]");
            // Each entry is {duracion, duracionDias}, columns 4 then 3; the period before the
            // range, when there is one, is first in the list.
            result.add(new int[]{cursor.getInt(4), cursor.getInt(3)});
        }

        cursor.close();

        // Ahora se agregan los periodos dentro del mes
        query = "SELECT * FROM " + Periodos.TABLE_NAME +
                " WHERE " + Periodos.COLUMN_NAME_DIA_INICIO + " BETWEEN " + startMilis + " AND " + endMilis +
                " ORDER BY " + Periodos._ID;

        // Only starts inside the range count here; a period reaching in from before is supplied by
        // the first query.
        cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                result.add(new int[]{cursor.getInt(4), cursor.getInt(3)});
                Log.d("Register Added", "[" + cursor.getString(4) + ", " + cursor.getString(3) + "]");
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return result;
    }

    /**
     * Ordered by _id, so this is the most recently inserted row, not the latest start;
     * processFirstDay can move starts, so the two can differ. null on an empty table.
     */
    public Periodo getLastPeriodo() {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM " + Periodos.TABLE_NAME +
                " ORDER BY " + Periodos._ID + " DESC " +
                "LIMIT 1";
        Cursor cursor = db.rawQuery(query, null);
        Periodo result = null;
        if (cursor.moveToFirst()) {
            result = new Periodo(cursor.getInt(0), cursor.getLong(1), cursor.getLong(2), cursor.getInt(3), cursor.getInt(4));
        }

        cursor.close();
        db.close();
        return result;
    }

    /**
     * Earliest inserted row by _id, or null when the table is empty.
     */
    public Periodo getFirstPeriodo() {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM " + Periodos.TABLE_NAME +
                " ORDER BY " + Periodos._ID + " ASC " +
                "LIMIT 1";
        Cursor cursor = db.rawQuery(query, null);
        Periodo result = null;
        if (cursor.moveToFirst()) {
            result = new Periodo(cursor.getInt(0), cursor.getLong(1), cursor.getLong(2), cursor.getInt(3), cursor.getInt(4));
        }

        cursor.close();
        db.close();

        return result;
    }

    /**
     * Inserts the period as given, without the neighbour recalculation of processFirstDay, and
     * returns the row id or -1 on failure. The notification refresh runs after the close and is
     * given yesterday's date.
     */
    public long createPeriodo(Periodo p) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(Periodos.COLUMN_NAME_DIA_INICIO, p.getMilisInicio());
        values.put(Periodos.COLUMN_NAME_DIA_FINAL, p.getMilisEnd());
        values.put(Periodos.COLUMN_NAME_DURACION_DIAS, p.getFlujoDur());
        values.put(Periodos.COLUMN_NAME_DURACION, p.getDuration());
        long periodo_id = db.insert(Periodos.TABLE_NAME, null, values);
        db.close();

        Calendar ayer = Calendar.getInstance();
        ayer.add(Calendar.DATE, -1);
        NotificationsManager.updatePeriodo(context, ayer);

        return periodo_id;
    }

    public int getPromedioCiclo() {
        // A fixed 28 days; nothing is computed from stored periods.
        return 28;
    }

    public int getPromedioFlujo() {
        // Reads the flujoDur setting, giving 0 when it was never saved.
        return getConfigInt("flujoDur");
    }

    public String getDiaData(long dia, int tipo) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Rows match by exact fecha millis plus tipo; the values are bound as text, and the
        // INTEGER affinity of those columns lets them compare with stored numbers. Returns datos
        // (column 3) or null.
        String where_clause =
                Dias.COLUMN_NAME_FECHA + "= ? AND " +
                        Dias.COLUMN_NAME_TIPO + "= ?";
        String[] tags = new String[]{"" + dia, "" + tipo};

        Cursor cursor = db.query(
                Dias.TABLE_NAME,
                null,
                where_clause,
                tags,
                null,
                null,
                null);
        String result = null;
        if (cursor.moveToFirst()) {
            result = cursor.getString(3);
        }

        cursor.close();
        db.close();

        return result;
    }

    public String getLastHumor() {
        SQLiteDatabase db = this.getWritableDatabase();
        // datos of the most recently inserted Dias row with tipo 2, or null when none exists;
        // LIMIT 0,1 means offset 0, one row.
        String query = "SELECT " + Dias.COLUMN_NAME_DATOS + " FROM " + Dias.TABLE_NAME +
                " WHERE " + Dias.COLUMN_NAME_TIPO + " = " + 2 +
                " ORDER BY " + Dias._ID + " DESC LIMIT 0,1";
        Cursor cursor = db.rawQuery(query, null);
        String result = null;
        if(cursor.moveToFirst())
            result = cursor.getString(0);

        cursor.close();
        db.close();

        return result;
    }

    public void saveDia(Dia saveDia) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(Dias.COLUMN_NAME_FECHA, saveDia.getDia());
        values.put(Dias.COLUMN_NAME_TIPO, saveDia.getTipo());
        values.put(Dias.COLUMN_NAME_DATOS, saveDia.getData());
        String where_clause =
                Dias.COLUMN_NAME_FECHA + "= ? AND " +
                        Dias.COLUMN_NAME_TIPO + "= ?";
        String[] tags = new String[]{"" + saveDia.getDia(), "" + saveDia.getTipo()};

        Cursor cursor = db.query(
                Dias.TABLE_NAME,
                null,
                where_clause,
                tags,
                null,
                null,
                null);
        // Upsert keyed by (fecha, tipo); the table has no unique constraint, so this check is what
        // keeps a single row per pair.
        if (cursor.moveToFirst())
            db.update(Dias.TABLE_NAME, values, where_clause, tags);
        else
            db.insert(Dias.TABLE_NAME, null, values);
        cursor.close();
        db.close();
    }

    /**
     * Groups Dias rows by fecha into a SparseArray keyed by day of month, each value holding that
     * date's tipo numbers in up to six zero-filled slots; the range is base's instant to the
     * month's last day.
     */
    public SparseArray<int[]> getDaysData(Calendar base) {
        SQLiteDatabase db = this.getReadableDatabase();
        SparseArray<int[]> result = new SparseArray<>();

        Calendar mes = (Calendar) base.clone();

        long startMilis, endMilis;
        startMilis = mes.getTimeInMillis();
        mes.set(Calendar.DATE, mes.getActualMaximum(Calendar.DATE));
        endMilis = mes.getTimeInMillis();

        String query = "SELECT * FROM " + Dias.TABLE_NAME +
                " WHERE " + Dias.COLUMN_NAME_FECHA +
                " BETWEEN " + startMilis + " AND " + endMilis +
                " ORDER BY " + Dias.COLUMN_NAME_FECHA;
        // Ordering by fecha keeps rows of one date adjacent, which the grouping loop depends on.
        Cursor cursor = db.rawQuery(query, null);

        int tipos[] = new int[6];
        int typeIndex = 0;

        if (cursor.moveToFirst()) {
            long tmpDia, currentDia = cursor.getLong(1);
            do {
                tmpDia = cursor.getLong(1);
                // A new fecha stores the previous group under its day number and starts a fresh
                // array. Example: rows (5th,1), (5th,3), (9th,2) give 5 → [1,3,0,0,0,0] and 9 →
                // [2,0,0,0,0,0].
                if (tmpDia != currentDia) {
                    mes.setTimeInMillis(currentDia);
                    result.put(mes.get(Calendar.DATE), tipos);
                    tipos = new int[6];
                    typeIndex = 0;
                    currentDia = tmpDia;
                }

                tipos[typeIndex] = cursor.getInt(2);
                typeIndex++;
            } while (cursor.moveToNext());

            // The loop never stores the final group, so it is stored here under the last row's
            // date.
            cursor.moveToLast();
            mes.setTimeInMillis(cursor.getLong(1));
            int diaNumber = mes.get(Calendar.DATE);

            result.put(diaNumber, tipos);
        }

        cursor.close();
        db.close();

        return result;
    }

    public void deleteDia(long dia, int tipo) {
        SQLiteDatabase db = this.getWritableDatabase();
        String where_clause =
                Dias.COLUMN_NAME_FECHA + "= ? AND " +
                        Dias.COLUMN_NAME_TIPO + "= ?";
        String[] tags = new String[]{"" + dia, "" + tipo};

        // Removes every row with that fecha and tipo; matching none is not an error.
        db.delete(Dias.TABLE_NAME, where_clause, tags);
        db.close();
    }

    /**
     * Marks dia as a period's first day: it moves an existing period's start to dia or inserts a
     * new row, sets the end to dia plus flujo-1 days, then recomputes duracion for the period
     * before dia and for this one.
     */
    public void processFirstDay(long dia) {
        long id;
        // Both averages are read before the writable database is opened, because getConfigInt
        // closes the database it obtains.
        float duracion = getPromedioCiclo();
        float flujo = getPromedioFlujo();
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(Periodos.COLUMN_NAME_DIA_INICIO, dia);
        String where_clause =
                Periodos._ID + "= ?";
        // query_prev finds the latest period starting on or before dia, query_next the earliest
        // starting on or after it; both are reused below with strict comparisons.
        String query_prev = "SELECT * FROM " + Periodos.TABLE_NAME +
                " WHERE " + Periodos.COLUMN_NAME_DIA_INICIO +
                " <= " + dia +
                " ORDER BY " + Periodos.COLUMN_NAME_DIA_INICIO + " DESC " +
                "LIMIT 0,1",
                query_next = "SELECT * FROM " + Periodos.TABLE_NAME +
                        " WHERE " + Periodos.COLUMN_NAME_DIA_INICIO +
                        " >= " + dia +
                        " ORDER BY " + Periodos.COLUMN_NAME_DIA_INICIO + " ASC " +
                        "LIMIT 0,1";
        Cursor cursor = db.rawQuery(query_prev, null);
        String[] tags;
        Calendar tmpCalendar = Calendar.getInstance();
        tmpCalendar.setTimeInMillis(dia);

        // Si el dia cae dentro del periodo anterior, se actualiza; si no, se usa el siguiente o se crea uno nuevo
        if (cursor.moveToFirst() && !(dia > cursor.getLong(2))) { // Existe un dia de Inicio anterior y se cambia este a la fecha
            // Example with flujo 5: a row from March 8 to March 12 and dia March 10 becomes March
            // 10 to March 14 with duracionDias 5.
            id = cursor.getLong(0);
            tags = new String[]{id + ""};

            tmpCalendar.add(Calendar.DATE, (int) (flujo - 1));
            long diaEnd = tmpCalendar.getTimeInMillis();

            // Checamos si hay un periodo que inicie dentro del nuevo rango. Si existe lo eliminamos
            Cursor doomed = db.rawQuery("SELECT * FROM " + Periodos.TABLE_NAME +
                    " WHERE " + Periodos.COLUMN_NAME_DIA_INICIO + ">" + dia +
                    " AND " + Periodos.COLUMN_NAME_DIA_INICIO + "<=" + diaEnd, null);
            // Only the first row found starting in (dia, diaEnd] is deleted.
            if (doomed.moveToFirst())
                db.delete(Periodos.TABLE_NAME, where_clause, new String[]{doomed.getInt(0) + ""});
            doomed.close();

            values.put(Periodos.COLUMN_NAME_DIA_FINAL, diaEnd);
            values.put(Periodos.COLUMN_NAME_DURACION_DIAS, flujo);
            db.update(Periodos.TABLE_NAME, values, where_clause, tags);
        } else {
            cursor.close();
            cursor = db.rawQuery(query_next, null);
            // Reached when dia is past the previous period's end or no previous period exists; the
            // next period's start is moved back to dia instead of adding a row.
            if (cursor.moveToFirst()) { // Existe un dia de inicio posterior y se cambia por este dia
                id = cursor.getLong(0);
                tags = new String[]{id + ""};

                tmpCalendar.add(Calendar.DATE, (int) (flujo - 1));

                values.put(Periodos.COLUMN_NAME_DIA_FINAL, tmpCalendar.getTimeInMillis());
                values.put(Periodos.COLUMN_NAME_DURACION_DIAS, flujo);
                db.update(Periodos.TABLE_NAME, values, where_clause, tags);
            } else { // No existe un dia de inicio posterior creamos uno nuevo
                tmpCalendar.add(Calendar.DATE, (int) (flujo - 1));

                values.put(Periodos.COLUMN_NAME_DIA_FINAL, tmpCalendar.getTimeInMillis());
                values.put(Periodos.COLUMN_NAME_DURACION_DIAS, flujo);
                // Only a new row gets duracion here; the 28 is replaced below when a later period
                // exists.
                values.put(Periodos.COLUMN_NAME_DURACION, duracion);
                id = db.insert(Periodos.TABLE_NAME, null, values);
            }
        }

        cursor.close();
        // The strict comparison skips the row whose start is now dia, so the cursor lands on the
        // period before it.
        query_prev = query_prev.replace("<=", "<");
        cursor = db.rawQuery(query_prev, null);
        if (cursor.moveToFirst()) {
            tags = new String[]{cursor.getString(0)};

            // hacemos el ciclo del periodo anterior
            ContentValues nuevos_valores = new ContentValues();
            // The previous cycle length is the whole days from its start to dia, rounded so an hour
            // gained or lost to a clock change counts no day. Example: starts 28 days apart give 28.
            nuevos_valores.put(Periodos.COLUMN_NAME_DURACION, Math.round((dia - cursor.getLong(1)) / 86400000.0));
            db.update(Periodos.TABLE_NAME, nuevos_valores, where_clause, tags);
        }

        cursor.close();
        // Strict again, so the row at dia is skipped and the following period is found.
        query_next = query_next.replace(">=", ">");
        cursor = db.rawQuery(query_next, null);

        // id is the row updated or inserted by whichever branch ran above.
        tags = new String[]{id + ""};

        // hacemos el ciclo del periodo actual
        ContentValues nuevos_valores = new ContentValues();
        if (cursor.moveToFirst()) {
            // This period's duracion runs to the next start, e.g. 30 when the next period begins
            // 30 days after dia; with no next period it stays 28.
            nuevos_valores.put(Periodos.COLUMN_NAME_DURACION, Math.round((cursor.getLong(1) - dia) / 86400000.0));
        } else {
            nuevos_valores.put(Periodos.COLUMN_NAME_DURACION, duracion);
        }
        db.update(Periodos.TABLE_NAME, nuevos_valores, where_clause, tags);

        NotificationsManager.updatePeriodo(context);
        cursor.close();
        db.close();
    }

    /**
     * Sets diaFinal on the latest period starting on or before dia; nothing changes when none
     * exists.
     */
    public void processLastDay(long dia) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(Periodos.COLUMN_NAME_DIA_FINAL, dia);
        String where_clause =
                Periodos._ID + "= ?";
        String query_prev = "SELECT * FROM " + Periodos.TABLE_NAME +
                " WHERE " + Periodos.COLUMN_NAME_DIA_INICIO +
                " <= " + dia +
                " ORDER BY " + Periodos.COLUMN_NAME_DIA_INICIO + " DESC " +
                "LIMIT 0,1";
        Cursor cursor = db.rawQuery(query_prev, null);
        String[] tags;
        if (cursor.moveToFirst()) {
            long id = cursor.getLong(0);
            tags = new String[]{id + ""};

            // Counts both ends: whole days truncated by integer division, plus 1. Example: start
            // March 10 and dia March 14 at the same time of day give 4 + 1 = 5.
            values.put(Periodos.COLUMN_NAME_DURACION_DIAS, (dia - cursor.getLong(1)) / 1000 / 60 / 60 / 24 + 1);
            db.update(Periodos.TABLE_NAME, values, where_clause, tags);
        }

        cursor.close();
        db.close();
    }

    /**
     * Same lookup as processLastDay, returned as a Periodo or null.
     */
    public Periodo getLastMonthPeriodo(long dia) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM " + Periodos.TABLE_NAME +
                " WHERE " + Periodos.COLUMN_NAME_DIA_INICIO +
                " <= " + dia +
                " ORDER BY " + Periodos.COLUMN_NAME_DIA_INICIO + " DESC " +
                "LIMIT 1";
        Cursor cursor = db.rawQuery(query, null);
        Periodo result = null;
        if (cursor.moveToFirst()) {
            result = new Periodo(cursor.getInt(0), cursor.getLong(1), cursor.getLong(2), cursor.getInt(3), cursor.getInt(4));
        }

        cursor.close();
        db.close();
        return result;
    }

    /**
     * Day of month of the earliest-inserted period's start, or 0 when there are no periods.
     */
    public int getFirstDay() {
        Periodo p = getFirstPeriodo();
        int result = 0;
        if (p != null) {
            result = p.getDateInicio().get(Calendar.DATE);
        }
        return result;
    }

    public boolean isFirstOrLast(long dia) {
        SQLiteDatabase db = this.getReadableDatabase();
        // True only when dia equals a stored diaInicio or diaFinal to the millisecond, so callers
        // must pass the same instant that was stored.
        String query = "SELECT * FROM " + Periodos.TABLE_NAME +
                " WHERE " + Periodos.COLUMN_NAME_DIA_INICIO + " = " + dia +
                " OR " + Periodos.COLUMN_NAME_DIA_FINAL + " = " + dia +
                " ORDER BY " + Periodos.COLUMN_NAME_DIA_INICIO + " DESC " +
                "LIMIT 1";
        Cursor cursor = db.rawQuery(query, null);
        boolean result = false;
        if (cursor.moveToFirst()) {
            result = true;
        }

        cursor.close();
        db.close();
        return result;
    }
}
