package com.gluonhq.updater.model;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public enum Target {

    MAC {
        @Override
        public String fileExtension() {
            return "pkg";
        }

        @Override
        public void install(Path installer) throws IOException {
            // Launching is not awaited; the file goes to the desktop's default handler.
            Runtime.getRuntime().exec(new String[]{"/usr/bin/open", installer.toString()});
        }
    },
    WINDOWS {
        @Override
        public String fileExtension() {
            return "msi";
        }

        @Override
        public void install(Path installer) throws IOException {
            // empty title first, so start treats the quoted path as the file to open
            Runtime.getRuntime().exec(new String[]{"cmd", "/c", "start", "\"\"", "\"" + installer + "\""});
        }
    },
    LINUX {
        @Override
        public String fileExtension() {
            try {
                // Runs a shell command on every call and throws when the distribution is neither
                // debian- nor fedora-like.
                return findLinuxExtension();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void install(Path installer) throws IOException {
            Runtime.getRuntime().exec(new String[]{"/usr/bin/xdg-open", installer.toString()});
        }
    };

    /**
     * Assets installer extension
     * @return String representation for installer expected file extension
     */
    public abstract String fileExtension();

    /**
     * Installer process: open file using current OS default application
     * @param installer The file path to install
     * @throws IOException in case of I/O error
     */
    public abstract void install(Path installer) throws IOException;

    public static Target getCurrentTarget() {
        String OS = System.getProperty("os.name").toLowerCase();

        // Matching is by substring of os.name, with "win" tested first; anything matching neither
        // is treated as Linux.
        if (OS.contains("win")) {
            return WINDOWS;
        } else if (OS.contains("mac")) {
            return MAC;
        }

        return LINUX;
    }

    private static String findLinuxExtension() throws IOException {
        // Reads both ID and ID_LIKE, so a derivative listing "ID_LIKE=debian" maps to its base
        // family.
        ProcessBuilder pb = new ProcessBuilder("/bin/sh", "-c", "cat /etc/os-release | grep -E '^ID(_LIKE)?=' | cut -d= -f2");
        Process process = pb.start();
        InputStream inputStream = process.getInputStream();
        // Blocks until the shell closes its output; the exit code is never checked.
        String output = new String(inputStream.readAllBytes(), StandardCharsets.UTF_8);
        // Debian is tested first, so output naming both families yields "deb".
        if (output.contains("debian")) {
            return "deb";
        }
        if (output.contains("fedora")) {
            return "rpm";
        }

        throw new UnsupportedOperationException("Unsupported Linux Flavour found");
    }
}
