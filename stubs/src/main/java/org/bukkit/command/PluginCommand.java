// Stand-in for the Paper API (see README.md): a command declared in a plug-in's plugin.yml.
package org.bukkit.command;

/** A command of a plug-in, with its executor, completer and permission. */
public class PluginCommand extends Command {
    private final String permission;
    private CommandExecutor executor;
    private TabCompleter tabCompleter;

    public PluginCommand(String name, String permission) {
        super(name);
        this.permission = permission;
    }

    public String getPermission() { return permission; }

    public CommandExecutor getExecutor() { return executor; }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    public TabCompleter getTabCompleter() { return tabCompleter; }

    public void setTabCompleter(TabCompleter tabCompleter) { this.tabCompleter = tabCompleter; }
}
