/*
 * Opens one TCP connection per instance and exposes it as Data streams with a large input buffer.
 * openStream and openStreamNS read their routing from Config: a direct socket, a java.net SOCKS
 * proxy for kind '2', or an authenticated sockslib SOCKS5 proxy for kind '3'. The map overload
 * takes its routing from the caller and throws instead of returning false. Proxied targets first
 * pass through checkIpv6Address. Each open overwrites the socket and stream fields, so callers
 * open first, then use the getters, then close.
 */
package com.renvovan.messenger.util;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.util.HashMap;

import sockslib.client.Socks5;
import sockslib.client.SocksSocket;
import sockslib.common.UsernamePasswordCredentials;

public class UCSocket {
    private Socket socket = null;
    private DataOutputStream outputStream = null;
    private DataInputStream inputStream = null;
    /**
     * Timeouts are in milliseconds: 10 s to connect and 20 s per read. The NS variant allows
     * 90,000,000 ms (25 hours) per read, so its reads in practice wait until data arrives or the
     * socket closes.
     */
    public static final int CONNECTION_TIMEOUT = 10000;
    public static final int SO_TIMEOUT = 20000;
    public static final int SO_TIMEOUT_FOR_NS = 90000000;
    /**
     * Buffer of 4,096,000 bytes wrapped around each socket's input stream.
     */
    public static final int BUFFER_SIZE = 4096000;

    /**
     * Returns false on any exception, such as a non-numeric proxy port, an unreachable host or a
     * null proxyKind. A kind other than '2' or '3' leaves socket null on a fresh instance, so
     * getOutputStream throws and the result is false.
     */
    public boolean openStream(String serverIP, int port) {

        try {
            if(Config.sharedInstance().socketNoProxy){
                // Proxy.NO_PROXY bypasses any JVM-wide proxy settings, and serverIP is used as
                // given, without the NAT64 mapping.
                socket = new Socket(Proxy.NO_PROXY);
                InetSocketAddress socketAddress1 = new InetSocketAddress(serverIP, port);
                socket.setSoTimeout(SO_TIMEOUT);
                socket.connect(socketAddress1, CONNECTION_TIMEOUT);
            }else{

                String checkedIP = checkIpv6Address(serverIP, port);
                if(Config.sharedInstance().proxyKind.equals("2")) {
                    InetSocketAddress socketAddress = new InetSocketAddress(Config.sharedInstance().proxyUrl, Integer.parseInt(Config.sharedInstance().proxyPort));
                    InetSocketAddress socketAddress1 = new InetSocketAddress(checkedIP, port);
                    // The java.net SOCKS proxy carries no credentials; only kind '3' sends proxyID
                    // and proxyPassword.
                    Proxy proxy = new Proxy(Proxy.Type.SOCKS, socketAddress);
                    socket = new Socket(proxy);

                    socket.setSoTimeout(SO_TIMEOUT);
                    socket.connect(socketAddress1, CONNECTION_TIMEOUT);

                }else if(Config.sharedInstance().proxyKind.equals("3")) { // SOCKS Proxy
                    Socks5 socks5 = new Socks5(new InetSocketAddress(Config.sharedInstance().proxyUrl,  Integer.parseInt(Config.sharedInstance().proxyPort)));
                    socks5.setCredentials(new UsernamePasswordCredentials(Config.sharedInstance().proxyID, Config.sharedInstance().proxyPassword));
                    // This path makes no setSoTimeout or connect call; the connection is made
                    // through the sockslib SocksSocket constructor.
                    socket = new SocksSocket(socks5, new InetSocketAddress(checkedIP, port));
                }
            }
            outputStream = new DataOutputStream(this.socket.getOutputStream());
            // The streams are built only after a socket exists, and reads go through the
            // BUFFER_SIZE buffer.
            inputStream = new DataInputStream(new BufferedInputStream(this.socket.getInputStream(), BUFFER_SIZE));

        } catch (Exception ex) {
            return false;
        }

        return true;
    }

    /**
     * Same routing and false-on-failure handling as openStream(String, int); only the read timeout
     * differs.
     */
    public boolean openStreamNS(String serverIP, int port) {
        try {
            if(Config.sharedInstance().socketNoProxy){
                socket = new Socket(Proxy.NO_PROXY);
                InetSocketAddress socketAddress1 = new InetSocketAddress(serverIP, port);
                socket.setSoTimeout(SO_TIMEOUT_FOR_NS);
                socket.connect(socketAddress1, CONNECTION_TIMEOUT);
            }else{

                String checkedIP = checkIpv6Address(serverIP, port);

                if(Config.sharedInstance().proxyKind.equals("2")) {
                    InetSocketAddress socketAddress = new InetSocketAddress(Config.sharedInstance().proxyUrl, Integer.parseInt(Config.sharedInstance().proxyPort));
                    InetSocketAddress socketAddress1 = new InetSocketAddress(checkedIP, port);
                    Proxy proxy = new Proxy(Proxy.Type.SOCKS, socketAddress);
                    socket = new Socket(proxy);

                    socket.setSoTimeout(SO_TIMEOUT_FOR_NS);
                    socket.connect(socketAddress1, CONNECTION_TIMEOUT);

                }else if(Config.sharedInstance().proxyKind.equals("3")) { // SOCKS Proxy
                    Socks5 socks5 = new Socks5(new InetSocketAddress(Config.sharedInstance().proxyUrl,  Integer.parseInt(Config.sharedInstance().proxyPort)));
                    socks5.setCredentials(new UsernamePasswordCredentials(Config.sharedInstance().proxyID, Config.sharedInstance().proxyPassword));
                    socket = new SocksSocket(socks5, new InetSocketAddress(checkedIP, port));
                }

            }
            outputStream = new DataOutputStream(this.socket.getOutputStream());
            inputStream = new DataInputStream(new BufferedInputStream(this.socket.getInputStream(), BUFFER_SIZE));

        } catch (Exception ex) {
            return false;
        }

        return true;
    }

    /**
     * A null map connects directly to serverIP. A non-null map supplies PROXYKEY_KIND, PROXYKEY_IP
     * and PROXYKEY_PORT, plus PROXYKEY_ID and PROXYKEY_PW for kind '3'. Failures propagate, so
     * true is the only return value; a null or unknown kind leaves socket unset, and on a fresh
     * instance the stream calls below throw.
     */
    public boolean openStream(String serverIP, int port, HashMap<String, String> proxyHashMap) throws Exception {
        if (proxyHashMap != null) {
            String checkedIP = checkIpv6Address(serverIP, port);

            String proxyKind = proxyHashMap.get("PROXYKEY_KIND");
            String ip = proxyHashMap.get("PROXYKEY_IP");
            String port1 = proxyHashMap.get("PROXYKEY_PORT");
                if(proxyKind != null ){
                if(proxyKind.equals("2")) {
                    InetSocketAddress socketAddress = new InetSocketAddress(ip, Integer.parseInt(port1));
                    InetSocketAddress socketAddress1 = new InetSocketAddress(checkedIP, port);
                    Proxy proxy = new Proxy(Proxy.Type.SOCKS, socketAddress);
                    socket = new Socket(proxy);
                    socket.setSoTimeout(SO_TIMEOUT);
                    socket.connect(socketAddress1, CONNECTION_TIMEOUT);

                }else if(proxyKind.equals("3")) { // SOCKS Proxy
                    String proxyID = proxyHashMap.get("PROXYKEY_ID");
                    String proxyPassword = proxyHashMap.get("PROXYKEY_PW");
                    Socks5 socks5 = new Socks5(new InetSocketAddress(ip,  Integer.parseInt(port1)));
                    socks5.setCredentials(new UsernamePasswordCredentials(proxyID, proxyPassword));
                    socket = new SocksSocket(socks5, new InetSocketAddress(checkedIP, port));
                }
            }
        }else{
            socket = new Socket(Proxy.NO_PROXY);
            InetSocketAddress socketAddress1 = new InetSocketAddress(serverIP, port);
            socket.setSoTimeout(SO_TIMEOUT);
            socket.connect(socketAddress1, CONNECTION_TIMEOUT);
        }

        outputStream = new DataOutputStream(this.socket.getOutputStream());
        inputStream = new DataInputStream(new BufferedInputStream(this.socket.getInputStream(), BUFFER_SIZE));

        return true;
    }

    /**
     * Both getters return null until an open call succeeds.
     */
    public DataOutputStream getOutputStream() {
        return outputStream;
    }

    public DataInputStream getInputStream() {
        return inputStream;
    }

    /**
     * Closing the socket also makes the Data streams built on its streams unusable; called before
     * any open, it does nothing.
     */
    public void close() throws Exception {
        if (this.socket != null) {
            this.socket.close();
        }
    }


    // Maps a NAT64 (64:ff9b::/96) address back to its IPv4 form; otherwise returns the input address.
    private String checkIpv6Address(String serviceAddress, int servicePort) {

        // Null means no mapping was found. Every failure, including an unresolved host whose
        // InetAddress is null, leaves it null, so the original string is returned.
        String resultAddress = null;

        try {
            InetAddress address = new InetSocketAddress(serviceAddress, servicePort).getAddress();
            // The raw address length tells the family: 4 bytes for IPv4, 16 for IPv6.
            int length = address.getAddress().length;

            if (length > 4) {
                // getHostAddress writes the zero groups in full, so the prefix is compressed to
                // '64:ff9b::' before matching.
                String addressToString = address.getHostAddress().toLowerCase().replaceFirst("^64:ff9b:0:0:0:0:", "64:ff9b::");

                if (addressToString.startsWith("64:ff9b::")) {
                    String hexaIpPart = addressToString.substring(9);

                    if (hexaIpPart.contains(":")) {
                        String[] splitted = hexaIpPart.split(":");

                        if (splitted.length == 2) {
                            int ip1 = Integer.parseInt(splitted[0], 16);
                            int ip2 = Integer.parseInt(splitted[1], 16);

                            resultAddress = String.format("%d.%d.%d.%d", ip1 >> 8 & 0xFF, ip1 & 0xFF, ip2 >> 8 & 0xFF, ip2 & 0xFF);
                        }
                    } else if (hexaIpPart.contains(".")) {
                        String[] splitted = hexaIpPart.split("\\.");

                        if (splitted.length == 4) {
                            resultAddress = hexaIpPart;
                        }
                    }
                }
            } else if (length == 4) {
                // A hostname that resolves to IPv4 comes back in numeric dotted form, so the
                // caller connects to that address rather than to the name.
                resultAddress = address.getHostAddress();
            }
        } catch (Exception e) {
        }

        // Any other IPv6 address, or a NAT64 tail that fails to parse, returns serviceAddress
        // unchanged.
        if (resultAddress != null) {
            return resultAddress;
        } else {
            return serviceAddress;
        }
    }


}
