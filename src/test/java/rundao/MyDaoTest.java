/*
 * Runs the MyDao generator in a separate JVM, with a temporary directory as its working directory.
 * It then checks the greenDAO sources the generator writes under daolibrary/src/main/java there.
 */
package rundao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class MyDaoTest {

    /**
     * MyDao run from a project root writes the six greenDAO classes under daolibrary/src/main/java.
     */
    @Test
    public void writesTheSixDaoClassesUnderTheRootItRunsIn() throws Exception {
        File root = Files.createTempDirectory("mydao").toFile();
        File out = new File(root, "daolibrary/src/main/java");
        // The output directory is made before the run, so the generator finds it in place.
        assertTrue(out.mkdirs());
        // The child uses the same java executable and class path as the test; its output and
        // errors go to log.txt in the temporary root.
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), MyDao.class.getName())
                .directory(root).redirectErrorStream(true).redirectOutput(new File(root, "log.txt")).start();
        // waitFor returns false after 60 s without an exit, which fails the test here.
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, process.exitValue());
        for (String name : new String[]{"bean/DeviceTable", "bean/HistoryRecordTable", "dao/DeviceTableDao",
                "dao/HistoryRecordTableDao", "dao/DaoMaster", "dao/DaoSession"}) {
            File file = new File(out, "com/solretro/daolibrary/" + name + ".java");
            assertTrue(name, file.isFile());
        }
        String dao = new String(Files.readAllBytes(new File(out, "com/solretro/daolibrary/dao/HistoryRecordTableDao.java").toPath()), "UTF-8");
        assertTrue(dao.contains("\"MAX_ID\""));
    }
}
