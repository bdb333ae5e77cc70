package de.beltenex.fahrschulefahrwerk;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
