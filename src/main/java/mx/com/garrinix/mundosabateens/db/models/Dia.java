package mx.com.garrinix.mundosabateens.db.models;

/**
 * One row of the dias table: the day in milliseconds, the kind of data (tipo 1 to 5) and the data
 * itself, the selected options joined by "-" or the note text.
 */
public class Dia {
    private long dia;
    private int tipo;
    private String data;

    public Dia(long dia, int tipo, String data) {
        this.dia = dia;
        this.tipo = tipo;
        this.data = data;
    }

    public long getDia() {
        return dia;
    }

    public int getTipo() {
        return tipo;
    }

    public String getData() {
        return data;
    }
}
