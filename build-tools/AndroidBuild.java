// Build helper run by Maven (exec-maven-plugin) in generate-sources: unpacks the AARs that
// maven-dependency-plugin copied to target/aars, links the resources with Debian's aapt into R
// classes and target/resources.ap_, and writes the test_config.properties Robolectric reads.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

public class AndroidBuild {
    /**
     * AARs whose base name is in this set are unpacked into test-classes instead of classes, so
     * their classes go only to the test output.
     */
    static final Set<String> TEST_ONLY = Set.of("monitor", "espresso-idling-resource");
    /**
     * A colon-separated list handed to aapt's --extra-packages, so that an R class with the same
     * ids is also generated in each of these packages.
     */
    static final String R_PACKAGES = "androidx.appcompat:androidx.appcompat.resources:androidx.cardview:"
            + "androidx.coordinatorlayout:androidx.core:androidx.fragment:androidx.lifecycle.runtime:"
            + "androidx.lifecycle.viewmodel:androidx.recyclerview:androidx.savedstate:androidx.transition:"
            + "androidx.viewpager2:com.google.android.material:com.bumptech.glide";

    /**
     * args[0] is the project base directory, and args[1] is passed to aapt's -I as the included
     * base package. Both must be present.
     */
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        // The app's own res directory is the first -S. aapt lets the leftmost match win, so app
        // resources override library ones, and --auto-add-overlay lets later directories add
        // resources the app lacks.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-J", target.resolve("generated-sources/aapt").toString(),
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", args[1], "-F", target.resolve("resources.ap_").toString(),
                "-S", base.resolve("src/main/res").toString()));
        File[] aars = target.resolve("aars").toFile().listFiles((dir, name) -> name.endsWith(".aar"));
        // Sorting by file name fixes the order of the -S directories, and with it the precedence
        // between libraries, from run to run.
        Arrays.sort(aars);
        for (File aar : aars) {
            // For example, "monitor.aar" becomes "monitor", which matches TEST_ONLY.
            String name = aar.getName().replace(".aar", "");
            Path classes = target.resolve(TEST_ONLY.contains(name) ? "test-classes" : "classes");
            // Each AAR gets its own tree under target/aar, so same-named resource files from
            // different libraries do not overwrite each other.
            Path resDir = target.resolve("aar").resolve(name);
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry entry : Collections.list(zip.entries())) {
                    String path = entry.getName();
                    if (entry.isDirectory()) continue;
                    // The main classes.jar and any jar under libs/ are expanded into the chosen
                    // class directory. Entries that are neither jars, res files nor the manifest
                    // are skipped.
                    if (path.equals("classes.jar") || (path.startsWith("libs/") && path.endsWith(".jar"))) {
                        unzip(zip.getInputStream(entry), classes);
                    } else if (path.startsWith("res/") || path.equals("AndroidManifest.xml")) {
                        byte[] data = zip.getInputStream(entry).readAllBytes();
                        // In values XML, <id name="x" /> is rewritten as <item type="id"
                        // name="x"/>. The match is on the exact one-line, self-closing form only.
                        if (path.startsWith("res/values") && path.endsWith(".xml")) {
                            data = new String(data, StandardCharsets.UTF_8)
                                    .replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                                    .getBytes(StandardCharsets.UTF_8);
                        }
                        // The entry path is kept, so res/values/values.xml lands at
                        // target/aar/<name>/res/values/values.xml.
                        Path out = resDir.resolve(path);
                        Files.createDirectories(out.getParent());
                        Files.write(out, data);
                    }
                }
            }
            // Only AARs that actually shipped res/ files get an -S argument.
            if (Files.isDirectory(resDir.resolve("res"))) {
                command.add("-S");
                command.add(resDir.resolve("res").toString());
            }
        }
        command.add("--extra-packages");
        command.add(R_PACKAGES);
        // The -J output directory is created before aapt runs.
        Files.createDirectories(target.resolve("generated-sources/aapt"));
        // inheritIO sends aapt's messages to the build log, and a non-zero exit stops the build
        // with an exception.
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // This runs only after aapt succeeds, since it points at the resources.ap_ that aapt just
        // wrote.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml")
                + "\nandroid_resource_apk=" + target.resolve("resources.ap_") + "\n");
    }

    /**
     * Copies every file of a nested jar stream under the given directory. REPLACE_EXISTING lets a
     * later AAR, in sorted order, overwrite a same-named class from an earlier one.
     */
    static void unzip(InputStream in, Path into) throws IOException {
        try (ZipInputStream jar = new ZipInputStream(in)) {
            for (ZipEntry entry; (entry = jar.getNextEntry()) != null; ) {
                if (entry.isDirectory()) continue;
                Path out = into.resolve(entry.getName());
                Files.createDirectories(out.getParent());
                // Copying from the ZipInputStream reads only the current entry's bytes.
                Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
