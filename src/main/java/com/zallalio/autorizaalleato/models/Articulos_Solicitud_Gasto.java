/*
 * A Realm model holding a description, quantity, unit price and amount. Realm uses the empty
 * constructor, and the other fills all four fields. There is no getter for the price.
 */
package com.zallalio.autorizaalleato.models;

import io.realm.RealmObject;

/**
 * An article line of an expense request, as Consulta_Solicitud_Gasto_Android returns it.
 */
public class Articulos_Solicitud_Gasto extends RealmObject {

    private String descripcion;
    private int cantidad;
    private double precio;
    /**
     * Stored as given. It is not computed from cantidad and precio here.
     */
    private double importe;

    public Articulos_Solicitud_Gasto() {
    }

    public Articulos_Solicitud_Gasto(String descripcion, int cantidad, double precio, double importe) {
        this.descripcion = descripcion;
        this.cantidad = cantidad;
        this.precio = precio;
        this.importe = importe;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public int getCantidad() {
        return cantidad;
    }

    public double getImporte() {
        return importe;
    }
}
