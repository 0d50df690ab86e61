// Stand-in for the Paper API (see README.md): the contents of a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.util.Map;

/** What plugin.yml says of a plug-in. */
public class PluginDescriptionFile {
    private final Map<String, Object> yaml;

    public PluginDescriptionFile(Map<String, Object> yaml) {
        this.yaml = yaml;
    }

    public String getName() { return String.valueOf(yaml.get("name")); }

    public String getMain() { return String.valueOf(yaml.get("main")); }

    public String getVersion() { return String.valueOf(yaml.get("version")); }

    /** Each command's name with its entries (usage, permission, ...). */
    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        return (Map<String, Map<String, Object>>) yaml.getOrDefault("commands", Map.of());
    }
}
