/*
 * Mutable holder for two float values (init, end) and two long values (timeinit, timeend). The
 * constructor goes through the setters, and nothing checks order or range.
 */
package mx.com.garrinix.mundosabateens.util;

public class Linea {
    private float init;
    private float end;
    private long timeinit;
    private long timeend;

    public Linea(float ini, float fin, long tiempini, long timefin) {
        setInit(ini);
        setEnd(fin);
        setTimeinit(tiempini);
        setTimeend(timefin);
    }

    public float getInit() {
        return init;
    }

    public void setInit(float init) {
        this.init = init;
    }

    public float getEnd() {
        return end;
    }

    public void setEnd(float end) {
        this.end = end;
    }

    public long getTimeinit() {
        return timeinit;
    }

    public void setTimeinit(long timeinit) {
        this.timeinit = timeinit;
    }

    public long getTimeend() {
        return timeend;
    }

    public void setTimeend(long timeend) {
        this.timeend = timeend;
    }
}
