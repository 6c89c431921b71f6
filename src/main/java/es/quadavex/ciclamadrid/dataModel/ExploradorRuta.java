/*
 * Tab-level model: a category's title and image text plus its explorer categories, which in turn
 * hold the explorers, so each explorer sits two lists down.
 */
package es.quadavex.ciclamadrid.dataModel;

import java.util.ArrayList;

/**
 * A group of explorer categories near a route, shown as one tab.
 */
public class ExploradorRuta {

    /**
     * The category id is kept as text, so compare it with equals.
     */
    private String id_categoria;
    private String titulo;
    private String imagen_categoria;
    /**
     * Starts empty, so iterating it needs no null check unless a setter stores null; the getter
     * returns this same list.
     */
    private ArrayList<ExploradorCategoria> explorador_categoria = new ArrayList<>();

    public String getId_categoria() {
        return id_categoria;
    }

    public void setId_categoria(String id_categoria) {
        this.id_categoria = id_categoria;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getImagen_categoria() {
        return imagen_categoria;
    }

    public void setImagen_categoria(String imagen_categoria) {
        this.imagen_categoria = imagen_categoria;
    }

    public ArrayList<ExploradorCategoria> getExplorador_categoria() {
        return explorador_categoria;
    }

    public void setExplorador_categoria(ArrayList<ExploradorCategoria> explorador_categoria) {
        this.explorador_categoria = explorador_categoria;
    }
}
