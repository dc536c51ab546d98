/** Sound bank holding the hex-encoded waveforms.
*/
public class SoundBank {

  /**
   * Decodes six hex-encoded sounds with HexUtil.hexToBytes and publishes them together in the
   * static sounds table. A decode failure prints a message and leaves the table unchanged.
   */
  public static byte sounds[][]=null;

  public SoundBank() {
    try {

      byte bip[]=HexUtil.hexToBytes(
        "024A3A7125B9D1C9BD91D58DD1A5BDB804009714CAEA2D02F03304908289412420A330490828DC12420A290490828DC12420B23051B81981781681481461682484145A05E0660921051982484144A0921051B82484146E0921051482484164604A05204A046052049000"
      );
      byte bop[]=HexUtil.hexToBytes(
        "024A3A611D85B5953DD995C804003518CAEA3543343142F42D42B42942742542" +
        "3449CA" + "1BA1AA19A1AA19A1AA19A1AA19A1A60000"
      );
      byte zap[]=HexUtil.hexToBytes(
        "024A3A653995E1D13195D995B00400191ECAE5A06A0A23049A8288C0B30000");
      byte beepbeep[]=HexUtil.hexToBytes(
        "024A3A5909959519B1E404001120CAEA27425427425400");
      byte whooosh[]=HexUtil.hexToBytes(
        "024A3A793195D995B10DBDB5C1B195D195900400271CCAEA2542342542342542342542342542342542D43345928000");
      byte duckhunt[]=HexUtil.hexToBytes(
        "024A3A5915B991A5B99C0400391CCAEA24D2D028D2F02CD330592A11A28DD0CD0BD0B50A50950A50B50BD0CD0DD1646849A000");

      // Only reached when all six decodes succeed; array position sets each sound's index, so zap
      // is index 2.
      sounds=new byte[][] { bip, bop, zap, beepbeep, whooosh, duckhunt };

    } catch(Exception e) {
      // Any hexToBytes exception lands here, leaving sounds null if no earlier construction
      // succeeded.
      System.out.println("Sound not supported");
    }

  }

}
