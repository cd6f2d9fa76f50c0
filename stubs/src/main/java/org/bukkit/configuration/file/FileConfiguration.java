// Stand-in for the Paper API: a configuration that loads from and saves to files.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.stream.Collectors;

import org.bukkit.configuration.*;

public abstract class FileConfiguration extends MemorySection implements Configuration {
    private Configuration defaults;

    public void setDefaults(Configuration defaults) { this.defaults = defaults; }
    @Override public Configuration getDefaults() { return defaults; }

    public abstract String saveToString();
    public abstract void loadFromString(String contents) throws InvalidConfigurationException;

    public void save(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) Files.createDirectories(parent.toPath());
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }
    /**
     * A missing file throws NoSuchFileException here, not Bukkit's FileNotFoundException, and
     * invalid UTF-8 fails instead of being replaced.
     */
    public void load(File file) throws IOException, InvalidConfigurationException { loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8)); }
    public void load(Reader reader) throws IOException, InvalidConfigurationException {
        try (BufferedReader in = new BufferedReader(reader)) { loadFromString(in.lines().collect(Collectors.joining("\n"))); }
    }
}
