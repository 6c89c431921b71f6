/*
 * Holds one activity answer: the BaseModel envelope plus the feed and its counters, stored by
 * reference through plain setters with no checks.
 */
package es.quadavex.ciclamadrid.dataModel;

import java.util.ArrayList;

/**
 * Envelope plus the activity feed and its two counters, kept as text.
 */
public class ActividadUsuarioList extends BaseModel {

    /**
     * Both counters are text and stay null until set, so callers must check for null before
     * parsing them.
     */
    private String nActividadUsuarioTotal;
    private String nActividadUsuarioCriteria;
    /**
     * Empty list by default, so the getter returns a list, not null, until a setter stores null.
     */
    private ArrayList<ActividadUsuario> actividadUsuario = new ArrayList<>();

    public String getnActividadUsuarioTotal() {
        return nActividadUsuarioTotal;
    }

    public void setnActividadUsuarioTotal(String nActividadUsuarioTotal) {
        this.nActividadUsuarioTotal = nActividadUsuarioTotal;
    }

    public String getnActividadUsuarioCriteria() {
        return nActividadUsuarioCriteria;
    }

    public void setnActividadUsuarioCriteria(String nActividadUsuarioCriteria) {
        this.nActividadUsuarioCriteria = nActividadUsuarioCriteria;
    }

    public ArrayList<ActividadUsuario> getActividadUsuario() {
        return actividadUsuario;
    }

    public void setActividadUsuario(ArrayList<ActividadUsuario> actividadUsuario) {
        this.actividadUsuario = actividadUsuario;
    }
}
