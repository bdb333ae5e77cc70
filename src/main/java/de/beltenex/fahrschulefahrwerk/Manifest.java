/*
 * Holds the name string of the app's own maps receive permission.
 */
package de.beltenex.fahrschulefahrwerk;

public final class Manifest {
  public static final class permission {
    public static final String MAPS_RECEIVE = "de.beltenex.fahrschulefahrwerk.permission.MAPS_RECEIVE";
  }
}
