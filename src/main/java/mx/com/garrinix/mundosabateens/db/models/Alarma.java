/*
 * Mutable holder pairing a time in milliseconds with an alarm number; the constructor takes the
 * number as an int and widens it into the long field.
 */
package mx.com.garrinix.mundosabateens.db.models;

public class Alarma {
    private long milisegundos;
    private long numAlarma;

    public Alarma(long milisegundos, int alarma) {
        this.milisegundos = milisegundos;
        this.numAlarma = alarma;
    }

    public long getMilisegundos() {
        return milisegundos;
    }

    public void setMilisegundos(long milisegundos) {
        this.milisegundos = milisegundos;
    }

    public long getNumAlarma() {
        return numAlarma;
    }

    public void setNumAlarma(long numAlarma) {
        this.numAlarma = numAlarma;
    }

}
