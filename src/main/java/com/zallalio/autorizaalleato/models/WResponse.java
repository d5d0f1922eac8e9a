package com.zallalio.autorizaalleato.models;

/**
 * An answer of the company web service (MDS): the SQL Server connection data for
 * getConnectionData, the last version for getLastVersion.
 */
public class WResponse {

    private String server;
    private String database;
    private String user;
    private String password;
    private String version;

    public String getServer() {
        return server;
    }

    public String getDatabase() {
        return database;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public String getVersion() {
        return version;
    }
}
