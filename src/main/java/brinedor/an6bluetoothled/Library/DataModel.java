package brinedor.an6bluetoothled.Library;

// This class contain container of object that contain important string information about the detected Bluetooth Device.

 public class DataModel {

  private String name;
  private String address;
  private String type;
  private int signal=0;

  /**
   * The RSSI is stored as the signal. The type "Discovery" marks scanned devices; every other type
   * gets an Unpair option.
   */
  public DataModel(String name, String address, int RSSI, String type) {
    this.name = name;
    this.address = address;
    this.signal = RSSI;
    this.type = type;
  }

  public String getName() {
    return name;
  }

  public String getAdress() {
    return address;
  }

  public String getType() { return type; }

  public int getSignal() { return signal; }

}
