/*
 * Holds one open serial port in static fields and talks to it with AT-style text commands. open
 * sets the line parameters and wraps the streams, sendCommand writes a line and polls for the
 * reply, and close releases the port. open must succeed before the other calls, since writer,
 * reader and port start out null.
 */
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Vector;

import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.UnsupportedCommOperationException;

/**
 * A single static serial link: only one port can be open at a time, and later calls close and
 * replace the stored port and streams.
 */
public final class SerialConnection {

    private static SerialPort port = null;
    private static OutputStreamWriter writer = null;
    private static InputStreamReader reader = null;

    public static void open(String portName, int baudRate, int dataBits, int stopBits, int parity)
        throws NoSuchPortException,
               PortInUseException,
               UnsupportedCommOperationException,
               IOException,
               Exception
    {

        CommPortIdentifier commID = CommPortIdentifier.getPortIdentifier(portName);

        if (port != null) port.close();
        // The first argument is the owner name recorded for the port, and 10 is the number of
        // milliseconds to wait if another owner holds it.
        port = (SerialPort)commID.open("SIEController", 10);

        try {
            port.setSerialPortParams(baudRate, dataBits, stopBits, parity);
        } catch (UnsupportedCommOperationException e) {
            // A port that can't be set up is closed again, so a later open can have it.
            port.close();
            throw e;
        }

        // ISO-8859-1 maps each byte to exactly one char and back, so replies are read byte for
        // byte without decoding errors.
        writer = new OutputStreamWriter(port.getOutputStream(), "ISO-8859-1");
        reader = new InputStreamReader(port.getInputStream(), "ISO-8859-1");
    }

    public static String sendCommand(String command) throws Exception {
        // An InterruptedException during the pauses is dropped, and the method returns whatever
        // response had been read, or empty if none.
        String response = "";
        try {
            Thread.sleep(300);
            writeCommand(command);
            Thread.sleep(300);
            response = readResponse();
            Thread.sleep(300);
        } catch (InterruptedException e) {

        } catch (Exception e) {
            throw e;
        }
        return response;
    }

    public static void writeCommand(String command) throws Exception {
        writer.write(command);
        // 0x0D, a carriage return, ends the command line.
        writer.write(0x0D);
        writer.flush();
    }


    public static String readResponse() throws Exception {
        String response = "";
        int read = 0;

        // Polls ten times, draining whatever is ready in each round and then waiting 100 ms, so a
        // call lasts at least a second; bytes that arrive later stay in the stream and begin the
        // next reply.
        for (int i = 0; i < 10; ++i) {
            while (reader.ready()) {
                read = reader.read();
                if (read == -1) break;
                response += (char)read;
                Thread.sleep(1);
            }
            Thread.sleep(100);

        }
        return response;
    }

    public static void close() throws Exception{
        port.close();
    }

    public static String[] listPortNames() throws ArrayIndexOutOfBoundsException, Exception {
        Vector ports = new Vector();
        String[] names = null;
        CommPortIdentifier portId;

        Enumeration en = CommPortIdentifier.getPortIdentifiers();

        while (en.hasMoreElements()) {
            portId = (CommPortIdentifier)en.nextElement();

            if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
                ports.addElement(portId.getName());
            }
        }

        names = new String[ports.size()];
        for (int i = 0; i < ports.size(); ++i) {
            names[i] = (String)ports.elementAt(i);
        }
        return names;
    }
}
