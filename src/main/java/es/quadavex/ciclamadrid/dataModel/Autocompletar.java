/*
 * Holds one suggestion returned for the autocomplete filters: six text fields with a getter and a
 * setter each, filled by AutocompletarFiltrosDeserializer, which stores "" where the JSON value is
 * null.
 */
package es.quadavex.ciclamadrid.dataModel;

/**
 * Estructuras datos Filtros Autocompletar
 */

public class Autocompletar {

    private String id_item;
    private String titulo;
    private String id_tipo;
    private String titulo_tipo;
    private String icono_item;
    private String url_item;

    /**
     * Leaves all six fields null until they are set.
     */
    public Autocompletar()  {  }

    public String getId_item() {
        return id_item;
    }

    public void setId_item(String id_item) {
        this.id_item = id_item;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getId_tipo() {
        return id_tipo;
    }

    public void setId_tipo(String id_tipo) {
        this.id_tipo = id_tipo;
    }

    public String getTitulo_tipo() {
        return titulo_tipo;
    }

    public void setTitulo_tipo(String titulo_tipo) {
        this.titulo_tipo = titulo_tipo;
    }

    public String getIcono_item() {
        return icono_item;
    }

    public void setIcono_item(String icono_item) {
        this.icono_item = icono_item;
    }

    public String getUrl_item() {
        return url_item;
    }

    public void setUrl_item(String url_item) {
        this.url_item = url_item;
    }

    /**
     * Builds a one-line description from five of the six fields; url_item is not included, so two
     * items that differ only in URL print the same.
     */
    @Override
    public String toString() {
        return "Autocompletar{" +
                "id_item='" + id_item + '\'' +
                ", titulo='" + titulo + '\'' +
                ", id_tipo='" + id_tipo + '\'' +
                ", titulo_tipo='" + titulo_tipo + '\'' +
                ", icono_item='" + icono_item + '\'' +
                '}';
    }
}
