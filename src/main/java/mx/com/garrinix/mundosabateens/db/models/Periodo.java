/*
 * Holds one period as start and end instants in epoch milliseconds plus two int values, flujoDur
 * and duration. Constructors assign only the fields they receive and leave the rest at zero, and
 * only the five-argument one sets id.
 */
package mx.com.garrinix.mundosabateens.db.models;

import java.util.Calendar;

public class Periodo {
    private int id;
    private long dateInicio;
    private long dateFinal;
    private int flujoDur;
    private int duration;

    public Periodo(long ini) {
        this.dateInicio = ini;
    }

    public Periodo(long ini, int flujo) {
        this.dateInicio = ini;
        this.flujoDur = flujo;
    }

    public Periodo(int id, long ini, long fin, int flujo, int dur) {
        this.id = id;
        this.dateInicio = ini;
        this.dateFinal = fin;
        this.flujoDur = flujo;
        this.duration = dur;
    }

    public Periodo(long ini, long fin, int flujo, int dur) {
        this.dateInicio = ini;
        this.dateFinal = fin;
        this.flujoDur = flujo;
        this.duration = dur;
    }

    public long getMilisInicio() {
        return dateInicio;
    }

    public long getMilisEnd() {
        return dateFinal;
    }

    public int getId() {
        return id;
    }

    /**
     * Builds a new Calendar on each call, so callers may shift it without changing the stored
     * milliseconds; NotificationsManager adds days to the result directly.
     */
    public Calendar getDateInicio() {
        Calendar result = Calendar.getInstance();
        result.setTimeInMillis(dateInicio);
        return result;
    }

    /**
     * Same as getDateInicio; if no end was ever set, this yields the epoch instant 0.
     */
    public Calendar getDateFinal() {
        Calendar result = Calendar.getInstance();
        result.setTimeInMillis(dateFinal);
        return result;
    }

    public void setDateFinal(long fecha) {
        this.dateFinal = fecha;
    }

    public int getFlujoDur() {
        return flujoDur;
    }

    public void setFlujoDur(int flujoDur) {
        this.flujoDur = flujoDur;
    }


    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
