package lbj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the real PHYLIP consense from /usr/lib/phylip/bin (Debian's package phylip).
 */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
public class ConsenseProgramTest {
    static final File BIN = new File("/usr/lib/phylip/bin");

    static String outtree(Path dir) throws IOException {
        return Files.readString(dir.resolve("outtree")).replace("\n", "");
    }

    @Test
    public void runsWithOutgroupThenReplacesEarlierOutput(@TempDir Path dir) throws IOException {
        ConsenseProgram.setBinDirectory(BIN);
        String rootedAtB = "(((((D:4.00,E:4.00):3.00,C:4.00):3.00,F:4.00):3.00,A:4.00):4.00,B:4.00);";
        File trees = Files.copy(Path.of("intree"), dir.resolve("trees.txt")).toFile();
        assertEquals(0, ConsenseProgram.run_consense(trees, 2));
        assertEquals(rootedAtB, outtree(dir));
        // defaults root at species 1, over the outfile and outtree left by the first run
        assertEquals(0, ConsenseProgram.run_consense(trees, 1));
        assertEquals("(((((D:4.00,E:4.00):3.00,C:4.00):3.00,F:4.00):3.00,B:4.00):4.00,A:4.00);", outtree(dir));
        // a bare name runs consense in the current folder, whose intree holds the same trees
        Path bare = Files.copy(trees.toPath(), Path.of("trees.txt"), StandardCopyOption.REPLACE_EXISTING);
        try {
            assertEquals(0, ConsenseProgram.run_consense(new File("trees.txt"), 2));
            assertEquals(rootedAtB, outtree(Path.of("")));
        } finally {
            Files.delete(bare);
        }
    }

    @Test
    public void mainRunsEveryChoiceOnSamples() throws IOException {
        System.setProperty("consense.dir", BIN.getPath());
        String output = BranchAnalysisTest.run("", () -> ConsenseProgram.main(new String[0]));
        assertEquals("consense 6", BranchAnalysisTest.lastLine(output));
        assertEquals(3, Files.readAllLines(Path.of("samples/test/full_trees.txt")).size());
        assertEquals(4, Files.readAllLines(Path.of("samples/test/all_trees.txt")).size());
        // each run's output is kept under its number: run 2 roots at species 2, Chimp, and the
        // last at species 6, Macaque
        Path samples = Path.of("samples/test");
        assertTrue(Files.readString(samples.resolve("outtree2")).replace("\n", "").endsWith(",Chimp:3.00);"));
        assertTrue(Files.readString(samples.resolve("outtree6")).replace("\n", "").endsWith(",Macaque:3.00);"));
        assertFalse(Files.exists(samples.resolve("outtree")));
    }
}
