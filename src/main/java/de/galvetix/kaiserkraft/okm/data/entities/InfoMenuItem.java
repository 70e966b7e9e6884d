package de.galvetix.kaiserkraft.okm.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Entität und Mappings für einen Informationsmenü-Eintrag
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable
public class InfoMenuItem {
    /**
     * Column name shared with the DAO query in findInfoItemById; renaming it here changes both the
     * table column and the lookup.
     */
    public static final String COLUMN_NAME_ID = "remote_id";
    /**
     * Id im Speicher und der lokalen Datenbank
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Identifier (für Remote-)PDFs
     */
    @JsonProperty("id")
    @DatabaseField(columnName = COLUMN_NAME_ID)
    public String remoteId;

    /**
     * Remote-Version einer Datei
     */
    @JsonProperty("version")
    @DatabaseField
    public String version;

    /**
     * Remote-Pfad zu einer PDF-Datei
     */
    @JsonProperty("url")
    @DatabaseField
    public String pdfUrl;

    /**
     * Jackson and ORMLite both need the no-argument constructor to instantiate rows and parsed
     * entries.
     */
    public InfoMenuItem() {}
}
