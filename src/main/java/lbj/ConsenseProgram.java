/*
 * Runs the external consense program and answers its console prompts by matching the lines it
 * prints and writing replies to its standard input. The binary directory is static state shared by
 * every call; set it through setBinDirectory before running. main gathers Newick files from
 * samples/test and its subfolders into two combined tree files. It then calls run_consense once
 * for each option index and renames each run's outfile and outtree by that index. Error output is
 * drained by a StreamGobbler thread while the main thread handles the prompts.
 */
package lbj;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Wrapper classes for Consense program from Felsenstein's PHYLIP package, which
 * creates a consensus tree that balances the encoded groups in a tree library.
 */
public class ConsenseProgram {
	
	/**
	 * When null, run_consense uses the bare command name with no folder prefix.
	 */
	private static File binaryDirectory = new File(".");
	private static String suffix = ".exe";

	public static File getBinDirectory(){
		return binaryDirectory;
	}

	public static void setBinDirectory(File dir) {
		binaryDirectory = dir;
	}

	/**
	 * Returns the process exit code, -1 if the process cannot start, or -99 if waiting is
	 * interrupted. An outgroupIndex of 2 or more selects that outgroup, 0 sends R, and 1 or a
	 * negative value keeps the defaults.
	 */
	public static int run_consense(File inputFile, int outgroupIndex) {
		
		// Kept only when waitFor is interrupted.
		int exitCode = -99; 

		List<String> command = new ArrayList<String>();
		// For example, a binary directory of "tools" gives "tools" plus the separator plus
		// "consense".
		command.add((binaryDirectory != null ? binaryDirectory.getPath() + File.separatorChar : "") + "consense");

		ProcessBuilder builder = new ProcessBuilder(command);
		// Runs in the input file's folder (the current one for a bare name), so the bare file
		// name typed below resolves there.
		builder.directory(inputFile.getParentFile());
		builder.environment();

		Process p = null;
		try {
			p = builder.start();
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		InputStream eis = p.getErrorStream();
		// Drained on its own thread, so consense never blocks or fails writing to it.
		new StreamGobbler(eis, "consense", false).start();


		InputStream is = p.getInputStream();
		OutputStream os = p.getOutputStream();
		// Closing the writer at the end of this block also closes consense's standard input.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os))) {

			String line = null;
			String outputName = "";

			// Ends when consense closes its output, which normally happens when it exits.
			while ((line = reader.readLine()) != null) {
				// Consense asks for a file name when no default tree file exists; the name alone
				// is enough because of the working directory. The line may start with
				// terminal-clearing codes.
				if(line.endsWith("consense: can't find input tree file \"intree\"")) {
					writer.write(inputFile.getName());
					writer.newLine();
					writer.flush();
				}
				else if(line.equals("Are these settings correct? (type Y or the letter for one to change)")) {
					// Changes settings
					if(outgroupIndex >= 2) {
						// For outgroupIndex 3, this sends O, waits for the outgroup prompt, sends
						// 3, and then skips lines until the settings prompt returns. If output
						// ends first, the outer readLine also returns null and the loop stops.
						writer.write("O"); writer.newLine(); writer.flush();
						
						while ((line = reader.readLine()) != null && !line.equals("Type number of the outgroup:")) ;
						
						writer.write(outgroupIndex+""); writer.newLine(); writer.flush();
						
						while ((line = reader.readLine()) != null && !line.equals("Are these settings correct? (type Y or the letter for one to change)")) ;
					}
					else if(outgroupIndex == 0) {
						// R toggles rooting; then the code waits for the settings menu to be shown
						// again.
						writer.write("R"); writer.newLine(); writer.flush();
						
						while ((line = reader.readLine()) != null && !line.equals("Are these settings correct? (type Y or the letter for one to change)")) ;
					}
					// Sent in every branch, so defaults are accepted as they stand when
					// outgroupIndex is 1 or negative.
					writer.write("Y"); writer.newLine(); writer.flush(); // writes Y regardless
					
				}
				else if(line.contains("consense: the file \"outfile\" that you wanted to")) {
					outputName = "outfile";
				}
				else if(line.contains("consense: the file \"outtree\" that you wanted to")) {
					outputName = "outtree";
				}
				else if(line.contains("(please type R, A, F, or Q)")) {
					// R answers the existing-output-file question. An outfile or outtree left in
					// the folder is therefore replaced.
					writer.write("R");
					writer.newLine();
					writer.flush();
				}
				else if(line.equals("Press enter to quit.")){
					// An empty line answers the closing prompt, so consense can exit and close its
					// output.
					writer.newLine();
					writer.flush();
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			exitCode = p.waitFor();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return exitCode;
	}

	static class StreamGobbler extends Thread {
		// reads everything from is until empty.
		InputStream is;
		String type;
		boolean showMessage = false;

		/**
		 * Private, so only code in ConsenseProgram creates it; with showMessage false, lines are
		 * read and discarded.
		 */
		private StreamGobbler(InputStream is, String type,
				boolean showMessage) {
			this.is = is;
			this.type = type;
			this.showMessage = showMessage;
		}

		@Override
		public void run() {
			try {
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				String line = null;
				while ((line = br.readLine()) != null) {
					if (showMessage)
						System.out.println(type + "> " + line);
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}

	public static void main(String[] args) {
		// The system property consense.dir overrides the default binary directory.
		setBinDirectory(new File(System.getProperty("consense.dir", "D:/Dev/workspace/Lumberjack")));
		String fullString = "";
		String fullAndMissingString = "";
		File dir = new File("samples/test");
		// samples/test must exist as a folder, because listFiles returns null otherwise.
		File [] files = dir.listFiles();
		for(int i = 0; i < files.length; i++){
			File file = files[i];
			// Top-level .nwk files go only into all_trees; files one folder down go into both
			// combined files.
			if (file.getName().endsWith(".nwk")) {
				try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
					String fileContent = "";
					String line = "";
					while((line = reader.readLine()) != null){
						// readLine drops line breaks, so each file becomes one line; files are
						// joined with "\n".
						fileContent += line;
					}
					if(!fullAndMissingString.isEmpty()) fullAndMissingString += "\n";
					fullAndMissingString += fileContent.trim();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if(file.isDirectory()){
				File[] files2 = file.listFiles();
				for(int j = 0; j < files2.length; j++){
					File file2 = files2[j];
					if (file2.getName().endsWith(".nwk")) {
						try (BufferedReader reader = new BufferedReader(new FileReader(file2))) {
							String fileContent = "";
							String line = "";
							while((line = reader.readLine()) != null){
								fileContent += line;
							}
							if(!fullAndMissingString.isEmpty()) fullAndMissingString += "\n";
							fullAndMissingString += fileContent.trim();
							if(!fullString.isEmpty()) fullString += "\n";
							fullString += fileContent.trim();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		// These end in .txt, so a later run's scan does not read them back as trees.
		File fullTreesFile = new File("samples/test/full_trees.txt");
		File allTreesFile = new File("samples/test/all_trees.txt");
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(fullTreesFile)); 
				BufferedWriter writer2 = new BufferedWriter(new FileWriter(allTreesFile))) {
			  writer.write(fullString);
			  writer2.write(fullAndMissingString);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		String newickString = "";
		try(BufferedReader reader = new BufferedReader(new FileReader(fullTreesFile))){
			// One read fills a buffer sized by the file length, which holds the whole text when
			// each character is one byte.
			char[] buf = new char[(int)fullTreesFile.length()];
			newickString = new String(buf, 0, reader.read(buf, 0, (int)fullTreesFile.length()));
		} catch(FileNotFoundException e){
			e.printStackTrace();
		} catch(IOException e){
			e.printStackTrace();
		}
		
		// Only the first tree is parsed, and its leaves' names are mapped to their positions.
		Tree tree = Tree.importNewick(newickString)[0];
		List<Node> list = tree.getLeaves();
		HashMap<String, Integer> names = new HashMap<String, Integer>(list.size());
		for(int i = 0; i < list.size(); i++){
			String name = list.get(i).getName();
			names.put(name, i);
		}
		
		HashMap<Integer, Integer> firstIdxs = new HashMap<Integer, Integer>();
		
		BranchAnalysis ba = new BranchAnalysis(fullTreesFile);
		List<Species> slist = ba.getSpeciesList();
		for(int i = 0; i < slist.size(); i++){
			// Maps each species' leaf position in that first tree to its position in the species
			// list.
			firstIdxs.put(names.get(slist.get(i).getName()), i);
		}
		
		int idx = 0;
		// The bound is inclusive, so each run goes through 0 (rooting toggled), 1 (defaults) and
		// every outgroup from 2 to the species count. Each run's outfile and outtree are renamed
		// with its number, so the next run does not replace them.
		for(idx = 0; idx <= slist.size()*1; idx++){
			run_consense(fullTreesFile, idx);
			try {
				// consense writes into the input file's folder, which is dir. If an output is
				// missing, the move throws, only a stack trace is printed, and the loop goes on.
				Files.move(new File(dir, "outfile").toPath(), new File(dir, "outfile" + idx).toPath(), StandardCopyOption.REPLACE_EXISTING);
				Files.move(new File(dir, "outtree").toPath(), new File(dir, "outtree" + idx).toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				e.printStackTrace();
			}
			System.out.println("consense " + idx);
		}
	}
}
