package de.galvetix.kaiserkraft.okm.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Für Objektmapping: Repräsentiert die Datei config.txt als POJO
 * (nur die Informationsmenü-Einträge werden gemapped)
 * @see InfoMenuItem
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InfoMenu {

    /**
     * Maps the top-level "MenuItems" key of config.txt; all other keys are ignored, and a missing
     * key leaves the list null.
     */
    @JsonProperty("MenuItems")
    public List<InfoMenuItem> menuItems;

    public InfoMenu(){}

    public List<InfoMenuItem> getInfoMenuItems() {
        return menuItems;
    }

    public void setInfoMenuItems(List<InfoMenuItem> infoMenuItems) {
        this.menuItems = infoMenuItems;
    }
}
