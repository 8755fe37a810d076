package javax.comm;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Stands in for the Java Communications API (javax.comm), which no registry here serves: an
 * identifier for each serial port that jSerialComm finds, named by its device path.
 */
public class CommPortIdentifier {

    public static final int PORT_SERIAL = 1;

    private com.fazecast.jSerialComm.SerialPort port;

    private CommPortIdentifier(com.fazecast.jSerialComm.SerialPort port) {
        this.port = port;
    }

    public static Enumeration getPortIdentifiers() {
        Vector identifiers = new Vector();
        com.fazecast.jSerialComm.SerialPort[] ports = com.fazecast.jSerialComm.SerialPort.getCommPorts();
        for (int i = 0; i < ports.length; ++i) {
            identifiers.addElement(new CommPortIdentifier(ports[i]));
        }
        return identifiers.elements();
    }

    public static CommPortIdentifier getPortIdentifier(String name) throws NoSuchPortException {
        Enumeration en = getPortIdentifiers();
        while (en.hasMoreElements()) {
            CommPortIdentifier portId = (CommPortIdentifier) en.nextElement();
            if (portId.getName().equals(name)) {
                return portId;
            }
        }
        throw new NoSuchPortException("no such port: " + name);
    }

    public String getName() {
        return port.getSystemPortPath();
    }

    public int getPortType() {
        // Always serial in this stub, since only jSerialComm's serial ports are listed; javax.comm
        // also reports parallel ports.
        return PORT_SERIAL;
    }

    /**
     * jSerialComm locks the port it opens, so a port that is already open, here or in another
     * program, can't be opened; the timeout is not waited for.
     */
    public SerialPort open(String appName, int timeout) throws PortInUseException {
        if (!port.openPort()) {
            throw new PortInUseException("port in use: " + getName());
        }
        return new SerialPort(port);
    }
}
