/*
 * Answer model that adds a flat experience list to the envelope; the list starts empty, so the
 * getter returns a list, not null, until a setter stores null.
 */
package es.quadavex.ciclamadrid.dataModel;

import java.util.ArrayList;

/**
 * Envelope plus a flat list of experiences.
 */
public class ExperienciasFiltros extends BaseModel {

    private ArrayList<Experiencia> experiencias = new ArrayList<>();

    public ArrayList<Experiencia> getExperiencias() {
        return experiencias;
    }

    public void setExperiencias(ArrayList<Experiencia> experiencias) {
        this.experiencias = experiencias;
    }
}
