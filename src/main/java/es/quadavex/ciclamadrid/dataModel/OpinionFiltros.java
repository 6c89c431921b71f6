package es.quadavex.ciclamadrid.dataModel;

/**
 * Envelope plus at most one opinion; the opinion stays null when the answer has none.
 */
public class OpinionFiltros extends BaseModel {

    private OpinionRuta opinion;

    public OpinionRuta getOpinion() {
        return opinion;
    }

    public void setOpinion(OpinionRuta opinion) {
        this.opinion = opinion;
    }
}
