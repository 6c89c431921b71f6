/*
 * Describes one explorer category with its explorers: six text fields hold the ids, name,
 * description and icon, and the explorador_tipologia list holds the explorers.
 */
package es.quadavex.ciclamadrid.dataModel;

import java.util.ArrayList;

/**
 * An explorer category with its explorers (explorador_tipologia).
 */
public class ExploradorCategoria {

    /**
     * Kept apart from id_tipo_explorador; this class never derives one id from the other, so each
     * one must be set on its own.
     */
    private String id_tipo_explorador_global;
    private String id_tipo_explorador;
    /**
     * This id is text, so compare it with equals when matching it against the id_categoria fields
     * of other models.
     */
    private String id_categoria;
    private String nombre;
    private String descripcion;
    private String icono;
    /**
     * Empty by default, so the getter returns a list, not null, until setExplorador_tipologia
     * stores null; the stored list is the same one the caller passed in.
     */
    private ArrayList<Explorador> explorador_tipologia = new ArrayList<>();

    public String getId_tipo_explorador_global() {
        return id_tipo_explorador_global;
    }

    public void setId_tipo_explorador_global(String id_tipo_explorador_global) {
        this.id_tipo_explorador_global = id_tipo_explorador_global;
    }

    public String getId_tipo_explorador() {
        return id_tipo_explorador;
    }

    public void setId_tipo_explorador(String id_tipo_explorador) {
        this.id_tipo_explorador = id_tipo_explorador;
    }

    public String getId_categoria() {
        return id_categoria;
    }

    public void setId_categoria(String id_categoria) {
        this.id_categoria = id_categoria;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getIcono() {
        return icono;
    }

    public void setIcono(String icono) {
        this.icono = icono;
    }

    public ArrayList<Explorador> getExplorador_tipologia() {
        return explorador_tipologia;
    }

    public void setExplorador_tipologia(ArrayList<Explorador> explorador_tipologia) {
        this.explorador_tipologia = explorador_tipologia;
    }
}
