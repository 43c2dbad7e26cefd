package nads.pixelbox.base;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.util.Date;

import nads.pixelbox.Configuration;
import nads.pixelbox.OID;
import nads.pixelbox.ResourceNotFoundException;
import nads.pixelbox.log.SLog;
import nads.pixelbox.test.Assert;

/**Wrapper for system specific file I/O operations.
 */
//***************************************************************************************************
public class SystemIO
//***************************************************************************************************
{
    /**Default name of the file copy command.
     */
    private static final String COPY_CMD = "filecopy";
    /**Default name of the directory mode command.
     */
    private static final String CHANGEDIRMOD_CMD = "changedirmod";
    /**Default name of the file mode command.
     */
    private static final String CHANGEFILEMOD_CMD = "changefilemod";
    /**Default name of the system link command.
     */
    private static final String LINK_CMD = "makelink";
    /**Default name of the system move command.
     */
    private static final String MOVE_CMD = "move";
    /**Default name of the system remove command.
     */
    private static final String REMOVE_CMD = "remove";
    /**Default name of the system mkdir command.
     */
    private static final String MKDIR_CMD = "makedir";
    /**Default name of the system print command.
     */
    private static final String PRINT_CMD = "print";
    /**Default name of the system makeps command.
     */
    private static final String MAKEPS_CMD = "makeps";
    /**Default name of the system printHTML command.
     */
    private static final String PRINTHTML_CMD = "printhtml";
    /**Default name of the system grep command.
     */
    private static final String GREP_CMD = "grep";

    /**
     * All command paths stay null until configure runs. Most operations then return false; move
     * and explicitMove assert instead.
     */
    private static String grepCmd;
    
    private static String copyCmd;

    private static String changeDirCmd;

    private static String changeFileCmd;

    private static String linkCmd;
    
    private static String moveCmd;
    
    private static String removeCmd;
    
    private static String mkdirCmd;
    
    private static String printCmd;

    private static String printHtmlCmd;

    private static String makepsCmd;

    private static String dumpDir;

    /**Log error messages returned to stderr and return state != 0.
     */
    private static boolean logExecErrors = true;

    /**Log internal errors such as unexpected arguments.
     */
    private static boolean logInternalErrors = true;

    /**Log profiling data about system commands.
     */
    private static boolean profileExec = true;

    /*ctor*/
    private SystemIO()
    {
    }

    /**Reads the command paths and flags from the configuration.
     * @param conf Configuration to read from
     */
    public static void configure(
        Configuration conf)
    {
        // Each path is the bin dir followed directly by the command name, so the bin dir must end
        // with a separator. setBinDir must run before configure, or the path starts with the text
        // "null".
        try {
            grepCmd = new StringBuffer()
                .append(SysConfig.getBinDir())
                .append(conf.getProperty("util.grep"))
                .toString();
        } catch(ResourceNotFoundException e) {
            // A missing key falls back to the built-in command name in the same bin dir.
            grepCmd = new StringBuffer()
                .append(SysConfig.getBinDir())
                .append(GREP_CMD)
                .toString();
        }
        try {
            copyCmd = new StringBuffer()
                .append(SysConfig.getBinDir())
                .append(conf.getProperty("util.copy"))
                .toString();
        } catch(ResourceNotFoundException e) {
            copyCmd = new StringBuffer()
                .append(SysConfig.getBinDir())
                .append(COPY_CMD)
                .toString();
        }
        try {
            changeDirCmd = new StringBuffer()
                .append(SysConfig.getBinDir())
                .append(conf.getProperty("util.changedir"))
                .toString();
        } catch(ResourceNotFoundException e) {
            changeDirCmd = new StringBuffer()
                .append(SysConfig.getBinDir())
                .append(CHANGEDIRMOD_CMD)
                .toString();
        }
        try {
            changeFileCmd = new StringBuffer()
                .append(SysConfig.getBinDir())
                .append(conf.getProperty("util.changefile"))
                .toString();
        } catch(ResourceNotFoundException e) {
            changeFileCmd = new StringBuffer()
                .append(SysConfig.getBinDir())
                .append(CHANGEFILEMOD_CMD)
                .toString();
        }
        try {
            linkCmd = new StringBuffer()
                .append(SysConfig.getBinDir())
                .append(conf.getProperty("util.link"))
                .toString();
        } catch(ResourceNotFoundException e) {
            linkCmd = new StringBuffer()
                .append(SysConfig.getBinDir())
                .append(LINK_CMD)
                .toString();
        }
        try {
            moveCmd = new StringBuffer()
                .append(SysConfig.getBinDir())
                .append(conf.getProperty("util.move"))
                .toString();
        } catch(ResourceNotFoundException e) {
            moveCmd = new StringBuffer()
                .append(SysConfig.getBinDir())
                .append(MOVE_CMD)
                .toString();
        }
        try {
            removeCmd = new StringBuffer()
                .append(SysConfig.getBinDir())
                .append(conf.getProperty("util.remove"))
                .toString();
        } catch(ResourceNotFoundException e) {
            removeCmd = new StringBuffer()
                .append(SysConfig.getBinDir())
                .append(REMOVE_CMD)
                .toString();
        }
        try {
            mkdirCmd = new StringBuffer()
                .append(SysConfig.getBinDir())
                .append(conf.getProperty("util.mkdir"))
                .toString();
        } catch(ResourceNotFoundException e) {
            mkdirCmd = new StringBuffer()
                .append(SysConfig.getBinDir())
                .append(MKDIR_CMD)
                .toString();
        }
        try {
            printCmd = new StringBuffer()
                .append(SysConfig.getBinDir())
                .append(conf.getProperty("util.print"))
                .toString();
        } catch(ResourceNotFoundException e) {
            printCmd = new StringBuffer()
                .append(SysConfig.getBinDir())
                .append(PRINT_CMD)
                .toString();
        }
        try {
            makepsCmd = new StringBuffer()
                .append(SysConfig.getBinDir())
                .append(conf.getProperty("util.makeps"))
                .toString();
        } catch(ResourceNotFoundException e) {
            makepsCmd = new StringBuffer()
                .append(SysConfig.getBinDir())
                .append(MAKEPS_CMD)
                .toString();
        }
        try {
            String s = conf.getProperty("util.logexecerrors");
            // Only the exact text "false" switches the flag off; any other value, such as "FALSE",
            // leaves it on.
            logExecErrors = ! "false".equals(s);
        } catch(ResourceNotFoundException e) {
            logExecErrors = true;
        }
        // Uses the defaulting getProperty overload, so this setting needs no exception handler.
        printHtmlCmd = new StringBuffer()
            .append(SysConfig.getBinDir())
            .append(conf.getProperty("util.printhtml", PRINTHTML_CMD))
            .toString();
        try {
            String s = conf.getProperty("util.loginternalerrors");
            logInternalErrors = ! "false".equals(s);
        } catch(ResourceNotFoundException e) {
            logInternalErrors = true;
        }
        try {
            String s = conf.getProperty("util.profileexec");
            profileExec = ! "false".equals(s);
        } catch(ResourceNotFoundException e) {
            // A missing key turns profiling off, although the field starts as true and any value
            // other than "false" turns it on.
            profileExec = false;
        }
        try {
            dumpDir = conf.getProperty("dump.dir");
        } catch(ResourceNotFoundException e) {
            // Falls back to the relative directory "tmp".
            dumpDir = "tmp";
        }
    }

    /**Builds the path of an item below a base directory.
     * @param path Base directory
     * @param dim Dimension of second directory
     * @param oid OID of the item
     * @return File object pointing to the path in the directory structure
     */
    public static final File getPath(String path, int dim, OID oid)
    {
        // Avoids a doubled separator. For example, "/data/" and "/data" with dim 3 both give
        // "/data/3/" followed by the oid path.
        if(path.endsWith(File.separator)) {
            return new File(new StringBuffer()
                            .append(path)
                            .append(dim)
                            .append(File.separatorChar)
                            .append(oid.getPath())
                            .toString());
        }else{
            return new File(new StringBuffer()
                            .append(path)
                            .append(File.separatorChar)
                            .append(dim)
                            .append(File.separatorChar)
                            .append(oid.getPath())
                            .toString());
        }
    }

    /**Builds the relative URL path of an item.
     * @param dim Dimension of second directory
     * @param oid OID of the item
     * @return String path in the directory structure
     */
    public static final String getRelativeURLPath(int dim, OID oid)
    {
        // Always uses "/" whatever the platform, because the result is a URL path.
        return new StringBuffer()
            .append(dim)
            .append("/")
            .append(oid.getPath())
            .toString();
    }

    /**Make a directory path.
     * @param path Path to create
     * @return If the path denotes an existing or newly created directory
     */
    public static final boolean makePath(String path)
    {
        // Null gives false, and so does an existing path that is not a directory. mkdirs also
        // creates missing parent directories.
        if(path == null) {
            return false;
        }
        File dir = new File(path);
        if(dir.exists()) {
            return dir.isDirectory();
        }
        return dir.mkdirs();
    }

    /**Change the directory mode with the configured command.
     * @param dir Directory to change
     * @return Status of operation
     */
    public static final boolean changeDirMod(File dir)
    {
        if(changeDirCmd == null) {
            return false;
        }
        // dir must not be null. Success means only that the helper exited with status 0.
        String[] arguments = {changeDirCmd, dir.getAbsolutePath()};
        return exec(arguments);
    }

    /**Change the file mode with the configured command.
     * @param file File to change
     * @return Status of operation
     */
    public static final boolean changeFileMod(File file)
    {
        if(changeFileCmd == null) {
            return false;
        }
        String[] arguments = {changeFileCmd, file.getAbsolutePath()};
        return exec(arguments);
    }

    /**Check, if a file is readable.
     * @param file Input file
     * @return If a file can be used for read operations
     */
    public static final boolean checkReadable(File file)
    {
        if(file == null) {
            return false;
        }
        // Directories and missing or unreadable files are all rejected; null was already rejected
        // above.
        if(file.exists()
            && file.isFile()
            && file.canRead()) {
            return true;
        }else{
            return false;
        }
    }

    /**Check, if a file does not exist yet.
     * @param file Input file
     * @return If a file can be created
     */
    public static final boolean checkNew(File file)
    {
        // Null counts as not new. Existence is the only test; nothing is reserved.
        if(file == null) {
            return false;
        }
        if(file.exists()) {
            return false;
        }else{
            return true;
        }
    }

    /**Copy file "from" to "to". It internally uses the configured copy command.
     * @param from File to copy.
     * @param to Target file.
     * @return If operation successfull.
     */
    public static final boolean copy(File from, File to)
    {
        // Never overwrites an existing target, and logs a warning with the result of each check.
        if(copyCmd == null
            || ! checkReadable(from)
            || ! checkNew(to)) {
            if(logInternalErrors) {
                SLog.log("copy(): "
                    + "unexpected arguments"
                    + " (" + copyCmd
                    + "," + from
                    + "," + checkReadable(from)
                    + "," + to
                    + "," + checkNew(to)
                    +  ")", SLog.LEVEL_WARN);
            }
            return false;
        }
        String[] arguments = {copyCmd
            , from.getAbsolutePath()
            , to.getAbsolutePath()
        };
        return exec(arguments);
    }

    /**Grep command to find text in file.
     * @param file File to find text in.
     * @param pattern Pattern to find.
     * @param isCIgnore Ignore case.
     * @return If operation successfull.
     */
    public static final boolean grep(File file, String pattern, boolean isCIgnore)
    {
        if(grepCmd == null
            || ! checkReadable(file)
            || "".equals((pattern))) {
            if(logInternalErrors) {
                SLog.log("grep(): "
                    + "unexpected arguments ("
                    + grepCmd + ","
                    + pattern + ","
                    + isCIgnore + ","
                    + file.getAbsoluteFile()
                    +  ")", SLog.LEVEL_WARN);
            }
            return false;
        }
        // The helper receives the pattern, then the ignore-case flag as the text "true" or
        // "false", then the file path. A true return means only that the exit status was 0.
        String[] arguments = {grepCmd
            , pattern
            , String.valueOf(isCIgnore)
            , file.getAbsolutePath()
        };
        return exec(arguments);
    }

    /**Create a link to a file "from" as "to".
     * @param from File to link to
     * @param to Linked file.
     * @return If operation successfull.
     */
    public static final boolean link(File from, File to)
    {
        // Returns false without logging, unlike copy.
        if(linkCmd == null
            || ! checkReadable(from)
            || ! checkNew(to)) {
            return false;
        }
        String[] arguments = {linkCmd
            , from.getAbsolutePath()
            , to.getAbsolutePath()
        };
        return exec(arguments);
    }

    /**Move file "from" to a not yet existing file "to".
     * @param from File to move
     * @param to Target file.
     * @return If operation successfull.
     */
    public static final boolean move(File from, File to)
    {
        // Unlike the other operations, a move command that is not configured is reported through
        // Assert, not by returning false.
        Assert.assertNotNull(moveCmd);
        if(checkReadable(from)
            && checkNew(to)) {
            String[] arguments = {moveCmd
                                  , from.getAbsolutePath()
                                  , to.getAbsolutePath()
            };
            return exec(arguments);
        }else{
            return false;
        }
    }

    /**Remove a file.
     * @param file File to remove
     * @return If operation successfull.
     */
    public static final boolean remove(File file)
    {
        if(removeCmd == null
            || ! checkReadable(file)) {
            return false;
        }
        String[] arguments = {removeCmd
            , file.getAbsolutePath()
        };
        return exec(arguments);
    }

    /**Create a directory.
     * @param dir Directory to create
     * @return If operation successfull.
     */
    public static final boolean mkdir(File dir)
    {
        if(mkdirCmd == null || ! checkNew(dir)) {
            return false;
        }
        String[] arguments = {mkdirCmd
            , dir.getAbsolutePath()
        };
        return exec(arguments);
    }

    /**Print a ps file to given printer.
     * @param file File to print
     * @param printer Printer to print to
     * @return If operation successfull.
     * @exception IllegalArgumentException If no printer is given
     */
    public static final boolean print(File file, String printer)
    {
        if(printCmd != null
            && checkReadable(file)) {
            // A null printer is only rejected after the command and the file have passed.
            // Otherwise the method returns false without throwing.
            if(printer == null) {
                throw new IllegalArgumentException("printer == null");
            }
            String[] arguments = {printCmd
                , file.getAbsolutePath()
                , printer
            };
            return exec(arguments);
        }else{
            return false;
        }
    }

    /**Print an HTML file to given printer.
     * @param file File to print
     * @param printer Printer to print to
     * @return If operation successfull.
     * @exception IllegalStateException No system command for operation
     * @exception IllegalArgumentException If parameters do not allow the operation
     */
    public static final boolean printHTML(File file, String printer)
    {
        // Every failed precondition here throws instead of returning false.
        if(printHtmlCmd == null) {
            throw new IllegalStateException("no html print command set");
        }
        if(! checkReadable(file)) {
            throw new IllegalArgumentException("file not readable");
        }
        if(printer == null) {
            throw new IllegalArgumentException("printer == null");
        }
        String[] arguments = {printHtmlCmd
            , file.getAbsolutePath()
            , printer
        };
        return exec(arguments);
    }

    /**Create a new file from an existing one with the makeps command.
     * @param file Existing source file
     * @param template File to create
     * @return If operation successfull.
     */
    public static final boolean makeTemplate(File file, File template)
    {
        if(makepsCmd == null
            || ! checkReadable(file)
            || ! checkNew(template)) {
            return false;
        }
        String[] arguments = {makepsCmd
            , file.getAbsolutePath()
            , template.getAbsolutePath()
        };
        return exec(arguments);
    }

    /**Print a ps file to default printer.
     * @param file File to print
     * @return If operation successfull.
     */
    public static final boolean print(File file)
    {
        if(printCmd != null
            && checkReadable(file)) {
            // With no printer argument, the helper chooses the printer.
            String[] arguments = {printCmd
                , file.getAbsolutePath()
            };
            return exec(arguments);
        }else{
            return false;
        }
    }

    /**Move file "from" to "to" without checking the target!
     * @param from Existing file to atempt to move to
     * @param to File to create with the move operation
     * @return If operation successfull.
     */
    public static final boolean explicitMove(File from, File to)
    {
        Assert.assertNotNull(moveCmd);
        // The target is not checked, so whether an existing file is replaced is up to the move
        // helper.
        if(! checkReadable(from)) {
            return false;
        }
        String[] arguments = {moveCmd
            , from.getAbsolutePath()
            , to.getAbsolutePath()
        };
        return exec(arguments);
    }

    /**Execute a system command.
     * @param command command[0] is the command name. All other entries
     * contains arguments that must not be quoted, because they are
     * processed internally.
     * @return If the operation is successfull.
     */
    public static final boolean exec(String[] command)
    {
        // With error logging on, at most 5 stderr lines are kept for the log. Otherwise both
        // output streams are discarded.
        if(logExecErrors) {
            StringBuffer errBuf = new StringBuffer(500);
            return exec(command, null, errBuf, 5);
        }else{
            return exec(command, null, null);
        }
    }

    /**Execute a system command and return output.
     * @param command command[0] is the command name. All other entries
     * contains arguments that must not be quoted, because they are
     * processed internally.
     * @return Stdout if the command is successfull or null otherwise.
     */
    public static final String execToString(String[] command)
    {
        StringBuffer res = new StringBuffer(100);
        boolean ok = false;
        if(logExecErrors) {
            StringBuffer errBuf = new StringBuffer(500);
            ok = exec(command, res, errBuf, 5);
        }else{
            ok = exec(command, res, null);
        }
        // Returns null on failure. A successful command with no output gives an empty string.
        return ok ? res.toString() : null;
    }

    /**Execute a system command.
     * @param command command[0] is the command name. All other entries
     * contains arguments that must not be quoted, because they are
     * processed internally.
     * @param outBuf Buffer to store stdout.
     * @param errBuf Buffer to store stderr.
     * @return If the operation is successfull.
     */
    public static final boolean exec(String[] command
                                   , StringBuffer outBuf
                                   , StringBuffer errBuf)
    {
        // -1 means no limit on the stderr lines collected.
        return exec(command, outBuf, errBuf, -1);
    }

    /**Execute a system command.
     * @param command command[0] is the command name. All other entries
     * contains arguments that must not be quoted, because they are
     * processed internally.
     * @param outBuf Buffer to store stdout.
     * @param errBuf Buffer to store stderr.
     * @param maxErrLines Maximum number of error lines to return.
     * @return If the operation is successfull.
     */
    public static final boolean exec(String[] command
                                   , StringBuffer outBuf
                                   , StringBuffer errBuf
                                   , int maxErrLines)
    {
        boolean ret = false;
        long time = 0;

        if(command == null) {
            if(logInternalErrors) {
                SLog.log("exec(): unexpected argument command[]==null"
                         , SLog.LEVEL_WARN);
            }
            return false;
        }

        // Proceeds only when there is at least one entry and command[0] is not null; every other
        // case is logged and rejected.
        if(command.length >= 1
           && command[0] != null) {
        }else{
            if(logInternalErrors) {
                SLog.log("exec(): unexpected arguments "
                         + "(command.length=" + command.length
                         + ((command.length > 0) ? ", command[0]=" + command[0] : "")
                         + ")", SLog.LEVEL_WARN);
            }
            return false;
        }

        // command[0] must be the path of an existing, readable file. Bare names are not searched
        // in PATH, and the execute permission is not checked here.
        File file = new File(command[0]);
        if(! checkReadable(file)) {
            if(logInternalErrors) {
                SLog.log("exec(): command not found: " + command[0], SLog.LEVEL_WARN);
            }
            return false;
        }

        // The quotes appear only in the log line. The arguments go to ProcessBuilder as separate
        // entries and are never parsed by a shell.
        StringBuffer buf = new StringBuffer().append("Executing");
        for(int i= 0; i< command.length; i++) {
            buf.append(' ');
            if(i>0) buf.append("\"");
            buf.append(command[i]);
            if(i>0) buf.append("\"");
        }

        SLog.log(buf.toString(), SLog.LEVEL_DEBUG);

        try {
            if(profileExec) {
                time = System.currentTimeMillis();
            }
            // what no buffer takes is discarded, so the command never blocks on a full pipe
            Process process = new ProcessBuilder(command)
                .redirectOutput(outBuf != null ? ProcessBuilder.Redirect.PIPE : ProcessBuilder.Redirect.DISCARD)
                .redirectError(errBuf != null ? ProcessBuilder.Redirect.PIPE : ProcessBuilder.Redirect.DISCARD).start();
            BufferedReader reader = null;
            String line = null;
            int exitVal = -1;
            if(outBuf != null) {
                InputStream out = process.getInputStream();
                reader = new BufferedReader(new InputStreamReader(out));
                // Line endings are turned into "\n", and each line of stdout is kept.
                while((line = reader.readLine()) != null) {
                    outBuf.append(new StringBuffer().append(line).append("\n").toString());
                }
            }
            if(errBuf != null) {
                InputStream err = process.getErrorStream();
                reader = new BufferedReader(new InputStreamReader(err));
                if(maxErrLines < 0) {
                    while((line = reader.readLine()) != null) {
                        errBuf.append(new StringBuffer().append(line).append("\n").toString());
                    }
                }else{
                    // maxErrLines counts down, so with 5 the first five lines are kept.
                    while(maxErrLines-- >0
                        && (line = reader.readLine()) != null) {
                        errBuf.append(new StringBuffer().append(line).append("\n").toString());
                    }
                    while(reader.readLine() != null); // read the rest, or the command may block
                }
            }
            // Waits only after the piped streams have been read to the end.
            exitVal = process.waitFor();
            // Closes all three streams to release their handles.
            process.getOutputStream().close(); process.getInputStream().close(); process.getErrorStream().close();
            if(profileExec) {
                time = System.currentTimeMillis() - time;
                SLog.log("[profiling]"
                         + " time=" + time + "ms"
                         + " cmd=" + buf.toString(), SLog.LEVEL_DEBUG);
            }

            if(exitVal != 0 && logExecErrors) {
                if(errBuf != null) {
                    SLog.log("System exec error: " + exitVal
                             + ", stderr='" + errBuf + "'", SLog.LEVEL_ERROR);
                } else {
                    SLog.log("System excec error: " + exitVal, SLog.LEVEL_ERROR);
                }
            }
            // Only exit status 0 counts as success; exceptions also leave ret false.
            ret = (exitVal == 0);
        } catch(InterruptedException e) {
            // Sets the interrupt flag again so callers can still see the interruption.
            Thread.currentThread().interrupt();
            if(logExecErrors) {
                SLog.log("Exception: " + e.toString(),SLog.LEVEL_ERROR);
            }
        } catch(IOException e) {
            if(logExecErrors) {
                SLog.log("Exception: " + e.toString(),SLog.LEVEL_ERROR);
            }
        }
        return ret;
    }

    /**Dump Object to Debugging file
     * @return <code>true</code> if file was written successfully<br>
     *         <code>false</code> if not
     */
    public static boolean dumpObject( Object o ) {
	   boolean retValue = false;

	   // the dump directory is always fixed here
		dumpDir = "/tmp/";

	   File dumpFile = null;
	   // Spaces and colons from Date.toString() are replaced so the file name has neither.
	   String filename = System.getProperty("file.separator")
		   + dumpDir + System.getProperty("file.separator")
		   + o.getClass().getName() + "-"
		   + new Date(System.currentTimeMillis()).toString().replace(' ', '_').replace(':', '-');
	   try {
	   	int count = 1;
	   	dumpFile = new File(filename);

		// Adds "-1", "-2" and so on until the name is unused.
		while (dumpFile != null && dumpFile.exists()) {
			dumpFile = new File(filename + "-" +
								String.valueOf(count++));
		}
		System.err.println("Try to dump object " 
						   + o.getClass().getName()
						   + " (" + o.toString() + ")"
						   + " into file "
						   + dumpFile.getName()
						   + ".");
		// The object must be Serializable. Otherwise the write throws, the failure is printed, and
		// false is returned.
		try (java.io.ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(dumpFile))) {
		oos.writeObject(o);
		oos.flush();
		}
		retValue = true;
	}
	   catch ( Exception e ) {
		   System.err.println( "Dump of object " +
							   o.getClass().getName() + " / " +
							   o.toString() + " failed." );
		e.printStackTrace();
	}
	return retValue;
}//dumpObject        

    /**
       swap some files the right way!
       @param first the file to change with second one
       @param second the file to change with the first one
       @return true, if all file are moved correctly
    */ 
    public static final boolean swapFine(File first, File second) 
    {
        boolean result = false;
        // hopefully an unique filename used as temporary file
        File third = new File(first.getAbsolutePath() + System.currentTimeMillis());
        Assert.assertTrue("swapFine() : First file does not exist!", first.exists());
        Assert.assertTrue("swapFine() : Second file does not exist!", second.exists());
        // Three moves through the temporary name. The chain stops at the first failure: if the
        // second move fails, the first file is left under the temporary name.
        result = move(first, third);
        result = result && move(second, first);
        result = result && move(third, second);
        return result;
    }
}//SystemIO
