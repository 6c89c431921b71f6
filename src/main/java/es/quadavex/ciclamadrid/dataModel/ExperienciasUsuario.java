/*
 * Answer model whose plans sit inside ExperienciaPlan groups, each pairing a start date with
 * plans; the outer list starts empty and the getter returns it uncopied.
 */
package es.quadavex.ciclamadrid.dataModel;

import java.util.ArrayList;

/**
 * Envelope plus a user's plans grouped by start date.
 */
public class ExperienciasUsuario extends BaseModel {

    private ArrayList<ExperienciaPlan> experienciaPlan = new ArrayList<>();

    public ArrayList<ExperienciaPlan> getExperienciaPlan() {
        return experienciaPlan;
    }

    public void setExperienciaPlan(ArrayList<ExperienciaPlan> experienciaPlan) {
        this.experienciaPlan = experienciaPlan;
    }
}
