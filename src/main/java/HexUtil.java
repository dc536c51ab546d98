/** Utility class to convert hex strings into byte arrays. It is also the silent sound player
*   where the phone has no Nokia sound: its sound methods do nothing.
*/
public class HexUtil {

  public boolean enabled=false;
  public void playSound(int index,int unused,int mode,int loops) { }
  public void stopSound(int index, int state) { }
  public void loadSounds(byte[][] table) { }
  
  
  /** Converts a string of hex digits into byte arrays
  */
  public static byte[] hexToBytes(String hex) throws Exception {
    // Odd lengths are rejected up front so every pair below has two characters; an empty string
    // yields an empty array.
    if(hex.length() % 2 !=0)
      throw new Exception("Must be an even number of hex digits");
    byte buffer[]=new byte[hex.length() / 2];
    for(int i=0; i<buffer.length; i++) {
      String digits=hex.substring(2*i,2*i+2);
      // parseInt accepts a leading sign, so a pair like "-1" or "+F" would otherwise be parsed.
      if(digits.charAt(0) == '-' || digits.charAt(0) == '+')
        throw new Exception("Invalid hex digit: " + digits.charAt(0));
      try {
        // Pairs above 7F wrap in the byte cast, for example "FF" becomes -1.
        buffer[i] = (byte)Integer.parseInt(digits,16);
      } catch(NumberFormatException e) {
        throw new Exception("Invalid hex digits: " + digits);
      }
    }    
    return buffer;
  }
    
}
