/*
 * Answer model that adds explorer categories to the envelope; each category holds its explorers,
 * and the outer list starts empty and is returned uncopied.
 */
package es.quadavex.ciclamadrid.dataModel;

import java.util.ArrayList;

/**
 * Envelope plus the explorers grouped by explorer category.
 */
public class ExploradorTabFiltros extends BaseModel {

    private ArrayList<ExploradorCategoria> exploradores = new ArrayList<>();

    public ArrayList<ExploradorCategoria> getExploradores() {
        return exploradores;
    }

    public void setExploradores(ArrayList<ExploradorCategoria> exploradores) {
        this.exploradores = exploradores;
    }
}
