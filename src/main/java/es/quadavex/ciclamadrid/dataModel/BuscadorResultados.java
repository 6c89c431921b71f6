/*
 * Search answer model: the BaseModel envelope plus five result lists of different shapes. Routes
 * are a flat list, explorers are grouped into tabs, experiences are nested under categories, and
 * two flat meet-up lists share the Experiencia type.
 */
package es.quadavex.ciclamadrid.dataModel;

import java.util.ArrayList;

/**
 * Envelope plus the search results: routes, explorers and experiences grouped by category, and
 * community and company meet-ups.
 */
public class BuscadorResultados extends BaseModel {

    /**
     * Every list starts empty, so each getter returns a list, not null, until its setter stores
     * null; the getters return these same lists, not copies.
     */
    private ArrayList<Ruta> ruta = new ArrayList<>();
    private ArrayList<ExploradorRuta> explorador_ruta = new ArrayList<>();
    /**
     * Sits one level deeper than the other lists: each ExperienciaCategoria carries its own
     * experience list.
     */
    private ArrayList<ExperienciaCategoria> experiencia_ruta = new ArrayList<>();
    /**
     * Both meet-up lists reuse Experiencia, so only the list an item sits in tells community
     * meet-ups from company meet-ups.
     */
    private ArrayList<Experiencia> quedada_comunidad_ruta = new ArrayList<>();
    private ArrayList<Experiencia> quedada_empresa_ruta = new ArrayList<>();

    public ArrayList<Ruta> getRuta() {
        return ruta;
    }

    public void setRuta(ArrayList<Ruta> ruta) {
        this.ruta = ruta;
    }

    public ArrayList<ExploradorRuta> getExplorador_ruta() {
        return explorador_ruta;
    }

    public void setExplorador_ruta(ArrayList<ExploradorRuta> explorador_ruta) {
        this.explorador_ruta = explorador_ruta;
    }

    public ArrayList<ExperienciaCategoria> getExperiencia_ruta() {
        return experiencia_ruta;
    }

    public void setExperiencia_ruta(ArrayList<ExperienciaCategoria> experiencia_ruta) {
        this.experiencia_ruta = experiencia_ruta;
    }

    public ArrayList<Experiencia> getQuedada_comunidad_ruta() {
        return quedada_comunidad_ruta;
    }

    public void setQuedada_comunidad_ruta(ArrayList<Experiencia> quedada_comunidad_ruta) {
        this.quedada_comunidad_ruta = quedada_comunidad_ruta;
    }

    public ArrayList<Experiencia> getQuedada_empresa_ruta() {
        return quedada_empresa_ruta;
    }

    public void setQuedada_empresa_ruta(ArrayList<Experiencia> quedada_empresa_ruta) {
        this.quedada_empresa_ruta = quedada_empresa_ruta;
    }
}
