/*
 * Model of one stage inside an experience: text fields for identity, title, description and
 * position, plus the list of the stage's explorers.
 */
package es.quadavex.ciclamadrid.dataModel;

import java.util.ArrayList;

/**
 * One stage of an experience with the explorers to visit in it.
 */
public class EtapaExperiencia {

    private String id_etapa;
    /**
     * Refers back to the owning experience by its id, kept as text.
     */
    private String id_experiencia;
    private String titulo;
    private String descripcion;
    /**
     * Position is text; if positions hold numbers, sorting the strings puts "10" before "2", so
     * parse them before ordering.
     */
    private String posicion;
    /**
     * Empty by default, so a stage with no explorers yields an empty list; the getter returns this
     * same list, not a copy.
     */
    private ArrayList<Explorador> explorador = new ArrayList<>();

    public String getId_etapa() {
        return id_etapa;
    }

    public void setId_etapa(String id_etapa) {
        this.id_etapa = id_etapa;
    }

    public String getId_experiencia() {
        return id_experiencia;
    }

    public void setId_experiencia(String id_experiencia) {
        this.id_experiencia = id_experiencia;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getPosicion() {
        return posicion;
    }

    public void setPosicion(String posicion) {
        this.posicion = posicion;
    }

    public ArrayList<Explorador> getExplorador() {
        return explorador;
    }

    public void setExplorador(ArrayList<Explorador> explorador) {
        this.explorador = explorador;
    }
}
