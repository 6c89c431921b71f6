/*
 * Plain model of one selectable category: the three text fields are stored as given, and callers
 * flip selected to record the user's choice.
 */
package es.quadavex.ciclamadrid.dataModel;

/**
 * One route category offered as a search filter; selected tells whether the user picked it.
 */
public class BuscadorCategoria {

    /**
     * The identifier is kept as text, so compare it with equals, not ==.
     */
    private String id_categoria;
    private String titulo;
    private String imagen_categoria;
    /**
     * Starts false, so a newly built category counts as unpicked until setSelected(true) is
     * called.
     */
    private boolean selected = false;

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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
