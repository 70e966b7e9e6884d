/*
 * Fixed set of info documents, each pairing an id with the assets path of a bundled PDF.
 */
package de.galvetix.kaiserkraft.okm.info;

public enum InfoEnum {
    AGB("mm.agb", "info/AGB.pdf"),
    BEZAHLEN("mm.bezahlen", "info/Bezahlen.pdf"),
    DATENSCHUTZ("mm.datenschutz", "info/Datenschutz.pdf"),
    IMPRESSUM("mm.impressum", "info/Impressum.pdf"),
    LIEFERN("mm.liefern", "info/Liefern.pdf");

    private String id;
    private String assetsPath;

    private InfoEnum(String id, String assetsPath) {
        this.id = id;
        this.assetsPath = assetsPath;
    }

    public String getId() {
        return id;
    }

    public String getAssetsPath() {
        return assetsPath;
    }

    /**
     * Drops the folder prefix, e.g. info/AGB.pdf becomes AGB.pdf.
     */
    public String getFileName() {
        return assetsPath.replace("info/",  "");
    }

    /**
     * Linear search over all constants; an unknown or null id returns null.
     */
    public static InfoEnum getById(String id) {
        for (InfoEnum ie : InfoEnum.values()) {
            if (ie.id.equals(id)) {
                return ie;
            }
        }
        return null;
    }
}
