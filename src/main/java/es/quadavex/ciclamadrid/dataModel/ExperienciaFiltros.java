package es.quadavex.ciclamadrid.dataModel;

/**
 * Envelope plus one experience in detail; the experience stays null when the answer has none.
 */
public class ExperienciaFiltros extends BaseModel {

    private Experiencia experiencia;

    public Experiencia getExperiencia() {
        return experiencia;
    }

    public void setExperiencia(Experiencia experiencia) {
        this.experiencia = experiencia;
    }
}
