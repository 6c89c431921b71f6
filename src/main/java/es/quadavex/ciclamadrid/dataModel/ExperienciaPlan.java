/*
 * Pairs one start date with the plans that start on it, both stored as given.
 */
package es.quadavex.ciclamadrid.dataModel;

import java.util.ArrayList;

/**
 * A start date with the user's plans that start on it.
 */
public class ExperienciaPlan {

    /**
     * The date stays text, so any parsing or sorting by date is left to callers.
     */
    private String fechaInicio;
    private ArrayList<Experiencia> experienciaPlan = new ArrayList<>();

    public String getFechaInicio() {
        return fechaInicio;
    }

    public void setFechaInicio(String fechaInicio) {
        this.fechaInicio = fechaInicio;
    }

    public ArrayList<Experiencia> getExperienciaPlan() {
        return experienciaPlan;
    }

    public void setExperienciaPlan(ArrayList<Experiencia> experienciaPlan) {
        this.experienciaPlan = experienciaPlan;
    }
}
