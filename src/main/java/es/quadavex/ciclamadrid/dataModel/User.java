/*
 * Holds one citizen record read from server JSON, on top of the status fields (success, code,
 * info, timestamp) that BaseModel carries and the deserializers fill first. Every field is a
 * String, including counts, coordinates and flags, so callers must parse a value before using it
 * in arithmetic or comparisons. UserDeserializer and UserListDeserializer store "" for a JSON
 * null, so a null field means the value was never set, as when the answer held no citizen object.
 * The accessors are plain and keep no rules between fields.
 */
package es.quadavex.ciclamadrid.dataModel;

public class User extends BaseModel {

	/**
	 * Read from the key "id_usuario". Both deserializers require the key to exist and turn a JSON
	 * null into "", so any citizen they read never has null here.
	 */
	private String id_usuario;
	private String email;
	private String usuario;
	private String nombre;
	private String apellidos;
	private String codigo_postal;
	/**
	 * The point count is kept as text, for example "15". Run Integer.parseInt before adding to it,
	 * and expect "" where the server sent null, which parseInt rejects with NumberFormatException.
	 */
	private String npuntos;
	private String id_cuenta;
	private String id_nfc;
	/**
	 * UserDeserializer treats this key as optional: a missing key and a JSON null both end up as
	 * "", so "" cannot tell the two apart. The same holds for url_empresa, servicios and the
	 * follower and experience counters below, which UserListDeserializer requires instead.
	 */
	private String tipo_usuario;
	private String url_empresa;
	private String servicios;
	/**
	 * Coordinates arrive as text. Double.parseDouble turns "40.4" into 40.4, while the "" stored
	 * for a JSON null throws NumberFormatException.
	 */
	private String latitud;
	private String longitud;
	private String sexo;
	/**
	 * Stored exactly as received, since no date parsing or format check happens on read.
	 */
	private String fecha_nacimiento;
	private String nombre_foto;
	/**
	 * The flag is kept as text, so compare it as a String, since no boolean conversion happens on
	 * read.
	 */
	private String borrado;
	private String nseguidor;
	private String nseguidos;
	private String nexperiencia_usuario;
	private String nexperiencia_asistir;
	private String nexperiencia_pendiente;
	private String nexperiencia_popularidad;
	private String nopinion_ruta;
	private String estado_invitado_experiencia;
	private String es_seguido;
	/**
	 * Root-level "verificarTelefono" of the tracking registration answer: "0" verified, "1" a code
	 * is still needed; null when the answer did not carry it.
	 */
	private String verificarTelefono;
	public String getId_usuario() {
		return id_usuario;
	}
	public void setId_usuario(String id_usuario) {
		this.id_usuario = id_usuario;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getUsuario() {
		return usuario;
	}
	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public String getApellidos() {
		return apellidos;
	}
	public void setApellidos(String apellidos) {
		this.apellidos = apellidos;
	}
	public String getCodigo_postal() {
		return codigo_postal;
	}
	public void setCodigo_postal(String codigo_postal) {
		this.codigo_postal = codigo_postal;
	}
	public String getNpuntos() {
		return npuntos;
	}
	public void setNpuntos(String npuntos) {
		this.npuntos = npuntos;
	}
	public String getId_cuenta() {
		return id_cuenta;
	}
	public void setId_cuenta(String id_cuenta) {
		this.id_cuenta = id_cuenta;
	}
	public String getId_nfc() {
		return id_nfc;
	}
	public void setId_nfc(String id_nfc) {
		this.id_nfc = id_nfc;
	}
	public String getTipo_usuario() {
		return tipo_usuario;
	}
	public void setTipo_usuario(String tipo_usuario) {
		this.tipo_usuario = tipo_usuario;
	}
	public String getUrl_empresa() {
		return url_empresa;
	}
	public void setUrl_empresa(String url_empresa) {
		this.url_empresa = url_empresa;
	}
	public String getServicios() {
		return servicios;
	}
	public void setServicios(String servicios) {
		this.servicios = servicios;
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
	public String getSexo() {
		return sexo;
	}
	public void setSexo(String sexo) {
		this.sexo = sexo;
	}
	public String getFecha_nacimiento() {
		return fecha_nacimiento;
	}
	public void setFecha_nacimiento(String fecha_nacimiento) {
		this.fecha_nacimiento = fecha_nacimiento;
	}
	public String getNombre_foto() {
		return nombre_foto;
	}
	public void setNombre_foto(String nombre_foto) {
		this.nombre_foto = nombre_foto;
	}
	public String getBorrado() {
		return borrado;
	}
	public void setBorrado(String borrado) {
		this.borrado = borrado;
	}
	public String getNseguidor() {
		return nseguidor;
	}
	public void setNseguidor(String nseguidor) {
		this.nseguidor = nseguidor;
	}
	public String getNseguidos() {
		return nseguidos;
	}
	public void setNseguidos(String nseguidos) {
		this.nseguidos = nseguidos;
	}
	public String getNexperiencia_usuario() {
		return nexperiencia_usuario;
	}
	public void setNexperiencia_usuario(String nexperiencia_usuario) {
		this.nexperiencia_usuario = nexperiencia_usuario;
	}
	public String getNexperiencia_asistir() {
		return nexperiencia_asistir;
	}
	public void setNexperiencia_asistir(String nexperiencia_asistir) {
		this.nexperiencia_asistir = nexperiencia_asistir;
	}
	public String getNexperiencia_pendiente() {
		return nexperiencia_pendiente;
	}
	public void setNexperiencia_pendiente(String nexperiencia_pendiente) {
		this.nexperiencia_pendiente = nexperiencia_pendiente;
	}
	public String getNexperiencia_popularidad() {
		return nexperiencia_popularidad;
	}
	public void setNexperiencia_popularidad(String nexperiencia_popularidad) {
		this.nexperiencia_popularidad = nexperiencia_popularidad;
	}
	public String getNopinion_ruta() {
		return nopinion_ruta;
	}
	public void setNopinion_ruta(String nopinion_ruta) {
		this.nopinion_ruta = nopinion_ruta;
	}
	public String getEstado_invitado_experiencia() {
		return estado_invitado_experiencia;
	}
	public void setEstado_invitado_experiencia(String estado_invitado_experiencia) {
		this.estado_invitado_experiencia = estado_invitado_experiencia;
	}
	public String getEs_seguido() {
		return es_seguido;
	}
	public void setEs_seguido(String es_seguido) {
		this.es_seguido = es_seguido;
	}
	/**
	 * Unlike the other getters, this can return null even after a successful single-user read,
	 * because UserDeserializer sets it only when the root key holds a non-null value.
	 * UserListDeserializer never sets it, so list entries always return null here.
	 */
	public String getVerificarTelefono() {
		return verificarTelefono;
	}
	public void setVerificarTelefono(String verificarTelefono) {
		this.verificarTelefono = verificarTelefono;
	}
 

}
