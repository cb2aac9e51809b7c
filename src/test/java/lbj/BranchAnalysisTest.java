package lbj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The command-line jobs of BranchAnalysis and the other mains, run as a user starts them, from the
 * project root, on ./intree and on trees written to a temporary folder.
 */
public class BranchAnalysisTest {
    static final String INTREE = "intree";
    // the third tree lacks species F
    static final String MISSING_F = "((A,B),(C,(D,E)),F);\n((A,B),((C,D),E),F);\n((A,(B,C)),(D,E));\n";

    @TempDir
    Path dir;

    /** Runs code with the given standard input and returns what it printed on standard output. */
    static String run(String input, Runnable code) {
        PrintStream out = System.out;
        InputStream in = System.in;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            System.setOut(new PrintStream(buffer, true));
            System.setIn(new ByteArrayInputStream(input.getBytes()));
            code.run();
        } finally {
            System.setOut(out);
            System.setIn(in);
        }
        return buffer.toString();
    }

    static String main(String... args) {
        return run("", () -> BranchAnalysis.main(args));
    }

    static String lastLine(String output) {
        String[] lines = output.trim().split("\n");
        return lines[lines.length - 1];
    }

    String file(String name, String content) throws IOException {
        return Files.writeString(dir.resolve(name), content).toString();
    }

    @Test
    public void helpWithoutArgumentsOrForUnknownFlag() {
        assertTrue(main().contains("-c <input_file> <outgroup_index>"));
        assertEquals(main(), main("-x"));
    }

    @Test
    public void consensusAfterTablesOfIncludedAndOmittedBranches() {
        String output = main("-c", INTREE, "0");
        assertTrue(output.indexOf("Branches included") < output.indexOf("Branches omitted"));
        assertTrue(output.contains("| ..**.. |  1.00 |"));
        assertEquals("(F,(A,B)0.75,(C,(D,E)0.75)0.75);", lastLine(output));
    }

    @Test
    public void consensusRootedAtOneBasedOutgroup() {
        assertEquals("(A,(B,(F,(C,(D,E)0.75)0.75)0.75)1.00);", lastLine(main("-c", INTREE, "1")));
        assertEquals("null", lastLine(main("-c", INTREE, "7")));
    }

    @Test
    public void consensusWithSeveralRootsPrintsNull() throws IOException {
        // each tree lacks a species that the other holds
        String trees = file("trees", "((E,B),((C,A),F));\n(B,((E,(A,D)),C));\n");
        assertEquals("null", lastLine(main("-c", trees, "0")));
        assertEquals("null", lastLine(main("-c", trees, "1")));
    }

    @Test
    public void marksTargetWithShareOrCountOfTrees() throws IOException {
        String target = file("target", "((A,B),(C,(D,E)),F);");
        String marked = "((A:0.0,B:0.0)0.75:0.0,(C:0.0,(D:0.0,E:0.0)0.75:0.0)0.75:0.0,F:0.0)1.00;";
        assertEquals(marked, lastLine(main("-b", INTREE, target)));
        assertEquals(marked, lastLine(main("-b", INTREE, target, "-r")));
        assertEquals("((A:0.0,B:0.0)3:0.0,(C:0.0,(D:0.0,E:0.0)3:0.0)3:0.0,F:0.0)4;",
                lastLine(main("-b", INTREE, target, "-bcg")));
    }

    @Test
    public void markingSkipsSpeciesMissingFromInputOrTarget() throws IOException {
        // (A,B) is absent from the tree that lacks F: 2 of 3
        String marked = lastLine(main("-b", file("trees", MISSING_F), file("target", "((A,B),(C,(D,E)),F);")));
        assertEquals("((A:0.0,B:0.0)0.67:0.0,(C:0.0,(D:0.0,E:0.0)0.67:0.0)0.67:0.0,F:0.0)1.00;", marked);
        // E and F are left out of the target: (C,D) then matches (C,(D,E)) in trees 1, 2 and 4;
        // the unknown species G keeps its leaf's name and zeroes the root
        marked = lastLine(main("-b", INTREE, file("target2", "((A,B),(C,D),G);")));
        assertEquals("((A:0.0,B:0.0)0.75:0.0,(C:0.0,D:0.0)0.75:0.0,G:0.0)0.00;", marked);
    }

    @Test
    public void interactiveMode() throws IOException {
        String input = "nofile\n" + INTREE + "\n1\n2\n9\n2\n3\n" + file("target", "((A,B),(C,D),(E,F));") + "\nn\n3\n((A,B),(C,D),(E,F));\ny\n0\n";
        String output = run(input, BranchAnalysis::runInteractiveMode);
        assertTrue(output.contains("File \"nofile\" does not exist."));
        assertTrue(output.contains("All Rooted Branches (13)"));
        // 9 is past the species count, so the outgroup is asked again
        assertTrue(output.contains("Outgroup Index: Outgroup Index: Consensus Tree:"));
        assertTrue(output.contains("\n((A,(F,(C,(D,E)0.75)0.75)0.75)1.00,B);\n"));
        String marked = "\n((A:0.0,B:0.0)0.75:0.0,(C:0.0,D:0.0)0.25:0.0,(E:0.0,F:0.0)0.00:0.0)1.00;\n";
        // once from the file, once from the typed string
        assertTrue(output.indexOf(marked) < output.lastIndexOf(marked));
    }

    @Test
    public void testModeReadsIntree() {
        String output = main("-t");
        assertTrue(output.contains("\nAll Items (6)\n"));
        assertTrue(output.contains("\n(F,(A,B)0.75,(C,(D,E)0.75)0.75);\n"));
        assertEquals("(A,(B,(F,(C,(D,E)0.75)0.75)0.75)1.00);", lastLine(output));
    }

    @Test
    public void analysisAndBranchInformation() {
        BranchAnalysis analysis = new BranchAnalysis(new java.io.File(INTREE));
        String text = analysis.getAnalysis();
        assertTrue(text.contains("All Unrooted Branches (13)"));
        assertTrue(text.contains("| ..***. |  3.00 |"));
        String info = analysis.getBranchInformation("**....");
        assertTrue(info.contains("Trees that support this branch (3)\n1 (1): OO\n2 (2): OO\n3 (4): OO\n"));
        assertTrue(info.endsWith("Trees that oppose this branch (1)\n1 (3): OO\n"));
    }

    @Test
    public void olderConsensusFromIntree() throws IOException {
        String output = run("", () -> ConsensusTree.main(new String[0]));
        String consensus = "((B:4.0,(F:4.0,(C:4.0,(D:4.0,E:4.0)DE:3.0)CDE:3.0)AB:3.0)A:4.0,A:4.0)ABCDEF;";
        assertEquals(consensus, lastLine(output));
        // from a folder that holds an intree but no samples folder
        Files.copy(Path.of(INTREE), dir.resolve(INTREE));
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "lbj.ConsensusTree").directory(dir.toFile()).start();
        assertEquals(consensus, lastLine(new String(process.getInputStream().readAllBytes())));
        // the first tree lacks F, which still heads its column of the name table
        String trees = file("trees", "((A,(B,C)),(D,E));\n" + MISSING_F);
        assertTrue(run("", () -> ConsensusTree.getBranchCount(trees)).contains("\nABCDEF\n"));
    }

    @Test
    public void branchScoreDemoRunsToTheEnd() {
        String output = run("", () -> BranchScore.main(new String[0]));
        assertEquals("01" + "0".repeat(62), lastLine(output));
    }
}
