/*
 * Answer model whose experiences sit one level down, inside each ExperienciaCategoria; the outer
 * list starts empty and is returned itself, not copied.
 */
package es.quadavex.ciclamadrid.dataModel;

import java.util.ArrayList;

/**
 * Envelope plus the experiences grouped by route category.
 */
public class ExperienciasTabFiltros extends BaseModel {

    private ArrayList<ExperienciaCategoria> experiencias = new ArrayList<>();

    public ArrayList<ExperienciaCategoria> getExperiencias() {
        return experiencias;
    }

    public void setExperiencias(ArrayList<ExperienciaCategoria> experiencias) {
        this.experiencias = experiencias;
    }
}
