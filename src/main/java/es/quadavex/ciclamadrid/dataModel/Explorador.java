/*
 * Holds one explorer entry as plain String fields plus three nested lists, and lets Android pass
 * it between components through a Parcel. writeToParcel writes the 29 string fields in a fixed
 * order. readFromParcel, reached through CREATOR and the Parcel constructor, reads them back in
 * that same order. The three lists are not written, so a copy rebuilt from a Parcel has every
 * string restored but all three lists empty. Fields are filled elsewhere through the setters; no
 * value is checked or converted here.
 */
package es.quadavex.ciclamadrid.dataModel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * All values, including coordinates, counts and distances, are kept as Strings, so any numeric use
 * needs parsing by the caller.
 */
public class Explorador implements Parcelable{
	
	/**
	 * The string fields below start as null and stay null until a setter or readFromParcel assigns
	 * them.
	 */
	private String id_propuesta;
	private String id_explorador_global;
	private String id_categoria;
	private String id_tipo_explorador;
	private String titulo;
	private String descripcion;
	private String entradilla;
	private String email;
	private String web;
	private String telefono;
	private String direccion;
	private String codpostal;
	private String horario;
	private String visitable;
	private String latitud;
	private String longitud;
	private String imagen_explorador;
	private String fecha_modificacion;
	private String nombre_tipo_explorador;
	private String imagen_tipo_explorador;
	private String nombre_entidad;
	private String imagen_entidad;
	private String nombre_zona;
	/**
	 * Counts such as npromos and nregalos are strings too; an unset one is null, not "0".
	 */
	private String npromos;
	private String nregalos;
	private String distancia;
	private String popularidad;
	private String me_gusta;
	private String seleccionado_explorador_experiencia;
	
	/**
	 * These lists start empty rather than null, so the getters return a usable list even when
	 * nothing was set. They are left out of the Parcel.
	 */
	private ArrayList<Experiencia> experiencia_ruta = new ArrayList<Experiencia>();
	private ArrayList<Experiencia> quedada_comunidad_ruta = new ArrayList<Experiencia>();
	/**
	 * Each Explorador can hold further Explorador objects here, so the structure may nest.
	 */
	private ArrayList<Explorador> explorador_ruta = new ArrayList<Explorador>();
	
	//Constructor
	public Explorador(){
		super();
	}
	
	/**
	 * Field initializers run before this body, so the three lists are fresh empty lists and only
	 * the string fields come from the Parcel.
	 */
	public Explorador(Parcel in){
		readFromParcel(in);
	}

	//Getter & Setter
	public String getId_propuesta() {
		return id_propuesta;
	}

	public void setId_propuesta(String id_propuesta) {
		this.id_propuesta = id_propuesta;
	}
	
	public String getId_explorador_global() {
		return id_explorador_global;
	}

	public void setId_explorador_global(String id_explorador_global) {
		this.id_explorador_global = id_explorador_global;
	}

	public String getId_categoria() {
		return id_categoria;
	}

	public void setId_categoria(String id_categoria) {
		this.id_categoria = id_categoria;
	}

	public String getId_tipo_explorador() {
		return id_tipo_explorador;
	}

	public void setId_tipo_explorador(String id_tipo_explorador) {
		this.id_tipo_explorador = id_tipo_explorador;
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

	public String getEntradilla() {
		return entradilla;
	}

	public void setEntradilla(String entradilla) {
		this.entradilla = entradilla;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getWeb() {
		return web;
	}

	public void setWeb(String web) {
		this.web = web;
	}

	public String getTelefono() {
		return telefono;
	}

	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}

	public String getDireccion() {
		return direccion;
	}

	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}

	public String getCodpostal() {
		return codpostal;
	}

	public void setCodpostal(String codpostal) {
		this.codpostal = codpostal;
	}

	public String getHorario() {
		return horario;
	}

	public void setHorario(String horario) {
		this.horario = horario;
	}
	
	public String getVisitable() {
		return visitable;
	}

	public void setVisitable(String visitable) {
		this.visitable = visitable;
	}
	
	public String getLatitud() {
		return latitud;
	}

	public void setLatitud(String latitud) {
		this.latitud = latitud;
	}

	public String getLongitud() {
		return longitud;
	}

	public void setLongitud(String longitud) {
		this.longitud = longitud;
	}

	public String getImagen_explorador() {
		return imagen_explorador;
	}

	public void setImagen_explorador(String imagen_explorador) {
		this.imagen_explorador = imagen_explorador;
	}

	public String getFecha_modificacion() {
		return fecha_modificacion;
	}

	public void setFecha_modificacion(String fecha_modificacion) {
		this.fecha_modificacion = fecha_modificacion;
	}
	
	public String getNombre_tipo_explorador() {
		return nombre_tipo_explorador;
	}

	public void setNombre_tipo_explorador(String nombre_tipo_explorador) {
		this.nombre_tipo_explorador = nombre_tipo_explorador;
	}

	public String getImagen_tipo_explorador() {
		return imagen_tipo_explorador;
	}

	public void setImagen_tipo_explorador(String imagen_tipo_explorador) {
		this.imagen_tipo_explorador = imagen_tipo_explorador;
	}

	public String getNombre_entidad() {
		return nombre_entidad;
	}

	public void setNombre_entidad(String nombre_entidad) {
		this.nombre_entidad = nombre_entidad;
	}

	public String getImagen_entidad() {
		return imagen_entidad;
	}

	public void setImagen_entidad(String imagen_entidad) {
		this.imagen_entidad = imagen_entidad;
	}

	public String getNombre_zona() {
		return nombre_zona;
	}

	public void setNombre_zona(String nombre_zona) {
		this.nombre_zona = nombre_zona;
	}

	public String getNpromos() {
		return npromos;
	}

	public void setNpromos(String npromos) {
		this.npromos = npromos;
	}

	public String getNregalos() {
		return nregalos;
	}

	public void setNregalos(String nregalos) {
		this.nregalos = nregalos;
	}

	public String getDistancia() {
		return distancia;
	}

	public void setDistancia(String distancia) {
		this.distancia = distancia;
	}

	public String getPopularidad() {
		return popularidad;
	}

	public void setPopularidad(String popularidad) {
		this.popularidad = popularidad;
	}
	
	public String getMe_gusta() {
		return me_gusta;
	}

	public void setMe_gusta(String me_gusta) {
		this.me_gusta = me_gusta;
	}
	
	
	public String getSeleccionado_explorador_experiencia() {
		return seleccionado_explorador_experiencia;
	}

	/**
	 * This field is the last one written to and read from the Parcel. A new field added after it
	 * must be appended at the same point in both methods.
	 */
	public void setSeleccionado_explorador_experiencia(
			String seleccionado_explorador_experiencia) {
		this.seleccionado_explorador_experiencia = seleccionado_explorador_experiencia;
	}

	/**
	 * Returns the stored list itself, so adding to it changes this object's contents.
	 */
	public ArrayList<Experiencia> getExperiencia_ruta() {
		return experiencia_ruta;
	}

	/**
	 * Stores the given reference as is; passing null replaces the empty default with null.
	 */
	public void setExperiencia_ruta(ArrayList<Experiencia> experiencia_ruta) {
		this.experiencia_ruta = experiencia_ruta;
	}

	public ArrayList<Experiencia> getQuedada_comunidad_ruta() {
		return quedada_comunidad_ruta;
	}

	public void setQuedada_comunidad_ruta(
			ArrayList<Experiencia> quedada_comunidad_ruta) {
		this.quedada_comunidad_ruta = quedada_comunidad_ruta;
	}

	public ArrayList<Explorador> getExplorador_ruta() {
		return explorador_ruta;
	}

	public void setExplorador_ruta(ArrayList<Explorador> explorador_ruta) {
		this.explorador_ruta = explorador_ruta;
	}


	//Parcelable Implementation
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id_propuesta);
		dest.writeString(this.id_explorador_global);
		dest.writeString(this.id_categoria);
		dest.writeString(this.id_tipo_explorador);
		dest.writeString(this.titulo);
		dest.writeString(this.descripcion);
		dest.writeString(this.entradilla);
		dest.writeString(this.email);
		dest.writeString(this.web);
		dest.writeString(this.telefono);
		dest.writeString(this.direccion);
		dest.writeString(this.codpostal);
		dest.writeString(this.horario);
		dest.writeString(this.visitable);
		dest.writeString(this.latitud);
		dest.writeString(this.longitud);
		dest.writeString(this.imagen_explorador);
		dest.writeString(this.fecha_modificacion);
		dest.writeString(this.nombre_tipo_explorador);
		dest.writeString(this.imagen_tipo_explorador);
		dest.writeString(this.nombre_entidad);
		dest.writeString(this.imagen_entidad);
		dest.writeString(this.nombre_zona);
		dest.writeString(this.npromos);
		dest.writeString(this.nregalos);
		dest.writeString(this.distancia);
		dest.writeString(this.popularidad);
		dest.writeString(this.me_gusta);
		dest.writeString(this.seleccionado_explorador_experiencia);
	}

	/**
	 * Reads the 29 strings in exactly the order writeToParcel wrote them, with id_propuesta first
	 * and seleccionado_explorador_experiencia last.
	 */
	private void readFromParcel(Parcel in){
		this.id_propuesta = in.readString();
		this.id_explorador_global = in.readString();
		this.id_categoria = in.readString();
		this.id_tipo_explorador = in.readString();
		this.titulo = in.readString();
		this.descripcion = in.readString();
		this.entradilla = in.readString();
		this.email = in.readString();
		this.web= in.readString();
		this.telefono = in.readString();
		this.direccion = in.readString();
		this.codpostal = in.readString();
		this.horario = in.readString();
		this.visitable = in.readString();
		this.latitud = in.readString();
		this.longitud = in.readString();
		this.imagen_explorador = in.readString();
		this.fecha_modificacion = in.readString();
		this.nombre_tipo_explorador = in.readString();
		this.imagen_tipo_explorador = in.readString();
		this.nombre_entidad = in.readString();
		this.imagen_entidad = in.readString();
		this.nombre_zona = in.readString();
		this.npromos = in.readString();
		this.nregalos = in.readString();
		this.distancia = in.readString();
		this.popularidad = in.readString();
		this.me_gusta = in.readString();
		this.seleccionado_explorador_experiencia = in.readString();
	}
	
	/**
	 * Android looks up this public static CREATOR field by name to rebuild Explorador objects from
	 * a Parcel, so it must keep this name and these modifiers.
	 */
	public static final Parcelable.Creator<Explorador> CREATOR = new Parcelable.Creator<Explorador>() {
		 
	    @Override
	    public Explorador createFromParcel(Parcel in) {
	        return new Explorador(in);
	    }
	 
	    @Override
	    public Explorador[] newArray(int size) {
	        return new Explorador[size];
	    }
	};

}
