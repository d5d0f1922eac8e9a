/*
 * A Realm model holding one list row: the authorization number, requester, date text, operation,
 * source table, concept and folio. Realm uses the empty constructor, and the other sets every
 * field.
 */
package com.zallalio.autorizaalleato.models;

import io.realm.RealmObject;

/**
 * A pending authorization, as Consulta_Autorizaciones_Proceso returns it.
 */
public class Autorizaciones extends RealmObject {

    private int autorizacion;
    private String nombre_solicita;
    private String fecha;
    private String nombre_operacion;
    /**
     * Together with folio, this names the record that the authorization is about.
     */
    private String tabla;
    private String concepto;
    private int folio;

    /**
     * Realm needs a public no-argument constructor to build instances when reading.
     */
    public Autorizaciones() {
    }

    public Autorizaciones(int autorizacion, String nombre_solicita, String fecha, String nombre_operacion, String tabla, String concepto, int folio) {
        this.autorizacion = autorizacion;
        this.nombre_solicita = nombre_solicita;
        this.fecha = fecha;
        this.nombre_operacion = nombre_operacion;
        this.tabla = tabla;
        this.concepto = concepto;
        this.folio = folio;
    }

    public int getAutorizacion() {
        return autorizacion;
    }

    public String getNombre_solicita() {
        return nombre_solicita;
    }

    public String getFecha() {
        return fecha;
    }

    public String getNombre_operacion() {
        return nombre_operacion;
    }

    public String getTabla() {
        return tabla;
    }

    public String getConcepto() {
        return concepto;
    }

    public int getFolio() {
        return folio;
    }
}
