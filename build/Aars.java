/*
 * Unpacks Android library archives for a build that uses only the JDK, then generates R classes
 * with one aapt run. main unpacks the main AARs first, and from them collects two lists: each
 * library's extracted res directory, and the package of each library that has a non-empty R.txt
 * and a manifest package. It then unpacks the test AARs into a separate class folder, with no
 * resources. Both lists must be complete before aapt starts, because they become its extra -S
 * overlays and its --extra-packages argument.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step (JDK only): opens the AARs that maven-dependency-plugin copied to target/aars, puts
 * their classes where javac and surefire find them, and runs Debian's aapt over the app's
 * resources and theirs, writing R for the app and for every library that has resources.
 * Usage: java build/Aars.java TARGET_DIR FRAMEWORK_RES_APK
 */
public class Aars {
    /**
     * Allows spaces around the equals sign, so package = "a.b" gives group 1 a.b; main calls find
     * once, so the first match wins.
     */
    static final Pattern PACKAGE = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        Path target = Path.of(args[0]);
        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        // Main library classes land in target/classes next to the app's own, and resources go to
        // aar-res/<archive name>/res; both lists follow the order in which listFiles returns the
        // archives.
        unpack(target.resolve("aars/main"), target.resolve("classes"), target.resolve("aar-res"), resDirs, packages);
        // Test archives pass null for resTo, resDirs and packages, so res stays null and the
        // packages check fails: only classes are extracted, and the null lists are never touched.
        unpack(target.resolve("aars/test"), target.resolve("aar-classes/test"), null, null, null);

        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        // -m writes R into a package directory under -J, and --auto-add-overlay lets the library
        // directories add resources that the app's res lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", args[1], "-S", "src/main/res"));
        for (String dir : resDirs) {
            cmd.add("-S");
            cmd.add(dir);
        }
        // Library packages are joined with colons, so [a.b, c.d] becomes a.b:c.d; aapt writes an R
        // for each of them.
        cmd.addAll(List.of("--extra-packages", String.join(":", packages),
                "-J", gen.toString(), "-F", target.resolve("resources.apk").toString()));
        // inheritIO sends aapt's messages to the build log, and a non-zero exit stops the build
        // step.
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
    }

    /** Classes of every AAR in from go to classes; with resTo, its res/ and its R package too. */
    static void unpack(Path from, Path classes, Path resTo, List<String> resDirs, List<String> packages)
            throws IOException {
        // listFiles returns null when the folder is missing or is not a directory, so the step
        // does nothing and does not even create classes.
        File[] aars = from.toFile().listFiles((d, n) -> n.endsWith(".aar"));
        if (aars == null) {
            return;
        }
        Files.createDirectories(classes);
        for (File aar : aars) {
            // Each archive gets its own folder, named after the file without .aar (lib-1.0.aar
            // becomes lib-1.0), so the res trees of different libraries never merge.
            Path res = resTo == null ? null : resTo.resolve(aar.getName().replace(".aar", ""));
            String manifest = "";
            // Stays false when R.txt is missing or empty, and then the library gets no R.
            boolean hasR = false;
            try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar.toPath()))) {
                for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                    String name = e.getName();
                    if (e.isDirectory()) {
                        continue;
                    }
                    if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                        // The outer stream is positioned at this entry, so the nested jar is read
                        // in place; a class file of the same name from a later jar overwrites the
                        // earlier one.
                        extractJar(zip, classes);
                    } else if (res != null && name.startsWith("res/")) {
                        // The entry name keeps its res/ prefix, so files land under <archive
                        // folder>/res, which is the directory checked after the loop.
                        Path out = res.resolve(name);
                        Files.createDirectories(out.getParent());
                        Files.write(out, zip.readAllBytes());
                    } else if (name.equals("AndroidManifest.xml")) {
                        manifest = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                    } else if (name.equals("R.txt")) {
                        hasR = zip.readAllBytes().length > 0;
                    }
                }
            }
            // Only libraries that had res/ entries become -S directories.
            if (res != null && Files.isDirectory(res.resolve("res"))) {
                resDirs.add(res.resolve("res").toString());
            }
            // With no AndroidManifest.xml the manifest stays empty, find fails, and no package is
            // added.
            Matcher m = PACKAGE.matcher(manifest);
            if (packages != null && hasR && m.find()) {
                packages.add(m.group(1));
            }
        }
    }

    /**
     * Copies only .class entries, keeping their package paths; resources and META-INF of the jar
     * are dropped.
     */
    static void extractJar(InputStream in, Path to) throws IOException {
        // Left open on purpose, because closing it would also close the archive stream that unpack
        // is still reading.
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            if (!e.isDirectory() && e.getName().endsWith(".class")) {
                Path out = to.resolve(e.getName());
                Files.createDirectories(out.getParent());
                Files.write(out, jar.readAllBytes());
            }
        }
    }
}
