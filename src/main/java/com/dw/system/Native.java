/*
 * Runs shell commands, either as a script piped into a su process or as a direct process, and
 * blocks until they finish.
 */
package com.dw.system;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class Native {
	  /**
	   * Writes the command to su's stdin followed by exit, waits for the shell, and, when
	   * returnErr is true, returns its stderr text; an empty string means nothing reached stderr,
	   * and an IOException yields its message.
	   */
	  public static String execCommandAtRoot(String command,boolean returnErr) {
		  DataOutputStream outputStream = null; 
		  Process p = null;
	        try {
	            // Perform su to get root privilege
	            p = Runtime.getRuntime().exec("su");    
	            outputStream = new DataOutputStream(p.getOutputStream());

	            // Write the command(s) to the root shell
	            outputStream.writeBytes(command);
	            outputStream.writeBytes("\n");
	            outputStream.writeBytes("exit\n");
	            outputStream.flush();
	            // Closing stdin after exit lets the shell reach the end of its input, so waitFor
	            // can return.
	            outputStream.close();
	            
	            try { 
	                p.waitFor(); 
	            } catch (InterruptedException e) { 
	                // ignored
	            }
	            if(!returnErr){
	            	return null;
	            }
	            InputStreamReader rader = new InputStreamReader(p.getErrorStream());
	            try {
	            	StringBuilder stringBuilder = new StringBuilder();
					char[] buf = new char[1024];
					for (;;) {
						int count = rader.read(buf);
						// read returns -1 at the end of the stream; a count of zero is treated as
						// the end as well.
						if (count <= 0)
							break;
						stringBuilder.append(buf, 0, count);
					}
					return stringBuilder.toString();
				} catch (IOException e) {
					if(!returnErr)
						return null;
					return e.getMessage(); 
				}
				finally{
					try {
						rader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
	        } catch (IOException e){
	            if(!returnErr)
	                return null;
	            return e.getMessage();
	        } finally {
	            // Closes the shell's stdin, stdout and stderr, also when writing to it failed.
	            if (p != null)
	                p.destroy();
	        }
	  }

	  /**
	   * Runs the command directly, without a shell or su, waits for it, and discards its output
	   * and any errors.
	   */
	  public static void execCommand(String command) {
	        try {
	            Process p = Runtime.getRuntime().exec(command);    
	            try { 
	                p.waitFor(); 
	            } catch (InterruptedException e) { 
	                // ignored
	            }
	        } catch (IOException e){
	            // ignored
	        }
	  }

    
}
