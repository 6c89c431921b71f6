/*
 * Keeps a response's opinions in a list created empty, so getOpinion() gives a list until
 * setOpinion replaces it.
 */
package es.quadavex.ciclamadrid.dataModel;

import java.util.ArrayList;

/**
 * Envelope plus a list of opinions (vivencias).
 */
public class OpinionesVivencia extends BaseModel {

    private ArrayList<Opinion> opinion = new ArrayList<>();

    public ArrayList<Opinion> getOpinion() {
        return opinion;
    }

    public void setOpinion(ArrayList<Opinion> opinion) {
        this.opinion = opinion;
    }
}
