/*
 * Runs a TCP server on a background thread that takes connections from RFID readers, decodes their
 * binary messages into tag notifications and hands them to listeners registered on the receiver.
 * The constructor builds the inner RFIDServer, links it to the receiver through one internal
 * listener and starts the thread at once. The server serves one connection at a time: it reads a
 * 10-byte header, then the body, and walks the body's AVPs (2 skipped bytes, a 2-byte total
 * length, a 2-byte code, then the value) with a small state machine. Listener callbacks run on
 * that server thread.
 */
package com.valrinor.RFIDLibrary;

import event.EventListenerList;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * 
 * CAENRFIDReceiver class allows you to make your client able to listen events coming from RFID readers.
 * 
 */
public final class CAENRFIDReceiver {
    
    
    /**
     * Listeners of the receiver, stored under the CAENRFIDEventListener class key;
     * fireCAENRFIDEvent reads them back as an array of class/listener pairs.
     */
    protected EventListenerList listenerList = new EventListenerList();
    private RFIDServer myTCPserver;
    /**
     * Read by RFIDServer's constructor and KillServer; run sets it to null only on its two failure
     * exits, not on a normal stop.
     */
    private Thread myThread;
    
    /**
     * Constructor to instantiate the CAENRFIDReceiver object for a given port.
     * 
     * @param port the port the TCP server will use to listen for RFID readers connections.
     */
    public CAENRFIDReceiver (int port) {
        // myThread is still null while RFIDServer is built here, so the server's constructor skips
        // its close-and-interrupt block.
        this.myTCPserver = new RFIDServer(port);
        this.myThread = new Thread(this.myTCPserver);
        // The server keeps its own listener list; this one entry forwards every event the server
        // fires to this receiver's list through rebound.
        this.myTCPserver.addCAENRFIDEventListener(new CAENRFIDEventListener() {

            @Override
            public void CAENRFIDTagNotify(CAENRFIDEvent evt) {
                rebound(evt);
            }
        });
        // The thread starts before the constructor returns, so a message parsed before a caller
        // adds a listener is fired to an empty list and goes nowhere.
        this.myThread.start();
    }
    
    /**
     * Called on the server thread, so the receiver's listeners run there too and a slow listener
     * delays reading of the next message.
     */
    private void rebound(CAENRFIDEvent event) {
        this.fireCAENRFIDEvent(event);
    }
    
    /**
     * Stop the TCP server socket terminating the TCP thread
     * 
     */
    public void KillServer(){
        // Delegates to the server: with no reader connected the stop takes effect after the next
        // 500 ms accept timeout; with one connected, closing its socket makes the blocked read
        // fail and run then exits.
        this.myTCPserver.KillServer();
    }
    
    /**
    * This method add the CAENRFIDEventListener object to CAENRFIDReceiver to
    * receive EPC events
    *
    * @param listener the CAENRFIDEventListener object that will receive events
    */
   public void addCAENRFIDEventListener (CAENRFIDEventListener listener) {
        this.listenerList.add(CAENRFIDEventListener.class, listener);
   }
   
    /**
     * This method removes the CAENRFIDEventListener object from the
     * CAENRFIDReceiver to stop receive events
     *
     * @param listener the CAENRFIDEventListener object that will have to stop
     * to receive events
     */
    public void removeCAENRFIDEventListener (CAENRFIDEventListener listener) {
         this.listenerList.remove(CAENRFIDEventListener.class, listener);
    }
    

    /**
     * Takes each even slot as the class key and the next slot as the listener; only entries keyed
     * by CAENRFIDEventListener are called, in array order.
     */
    private void fireCAENRFIDEvent(CAENRFIDEvent evt) {
        Object[] listeners = this.listenerList.getListenerList();

        // Process the listeners, notifying
        // those that are interested in this event
        for (int i = 0; i < listeners.length; i += 2) {
            if (listeners[i] == CAENRFIDEventListener.class) {
                ((CAENRFIDEventListener) listeners[i + 1]).CAENRFIDTagNotify(evt);
            }
        }
    }
    
    /**
     * Inner class so it can reach the outer myThread field; run owns the server socket, the
     * current connection and the parse buffer, while KillServer touches only loop, socket and the
     * thread.
     */
    private class RFIDServer implements Runnable{

        private int Serverport;
        /**
         * Cleared by KillServer; run checks it before each accept and after a failed header read.
         */
        private boolean loop;
        /**
         * The current reader connection; KillServer closes it to break a read blocked in NBRead.
         */
        private Socket socket;
        private BufferedInputStream inputStream;
        /**
         * Replaced for each header and each body; CheckCommand and the AVP helpers all read from
         * its current position and move it.
         */
        private ByteBuffer IBuffer;  /*Input Buffer*/
        /**
         * Only the forwarding listener from the receiver's constructor is ever added to this list.
         */
        protected EventListenerList listenerList = new EventListenerList();
        
        /*AVPs defines*/
        private static final short AVP_COMMAND = 1;
        /**
         * Code of the status AVP that getAVPStatus decodes; a well-formed message ends with it.
         */
        private static final short AVP_RESULT = 2;
        private static final short AVP_EVENTTYPE = 14;
        private static final short AVP_TAGLENGTH = 15;
        private static final short AVP_TIMESTAMP = 16;
        private static final short AVP_TAGID = 17;
        private static final short AVP_TAGTYPE = 18;
        private static final short AVP_SOURCE_NAME = (short) 251;
        
        /**
         * Command value that selects the report-buffer layout in run; any other message is parsed
         * with the per-tag layout.
         */
        private static final short AVP_REPORTBUFFER = 117;
        private static final short AVP_ADVANCEDREPORTBUFFER = 99;
        private static final short AVP_KILL = 90;
        
        /**
         * Version (2 bytes), reserved (2), signature (4) and total length (2), read by run in that
         * order.
         */
        private static final int HEADER_SIZE = 10;
        /**
         * Largest source-name value length, counting the one trailing byte getStringAVP drops, so
         * names of up to 29 bytes pass.
         */
        private static final int MAX_CHAR_DESCRIPTION = 30;
        
        /*Tag protocols*/
        private static final short PROTO_ISO180006B =   0;
        /**
         * Tag-type AVP values mapped to CAENRFIDProtocol in run's per-tag layout; a value outside
         * 0..5 leaves the previous protocol in place.
         */
        private static final short PROTO_EPCC1G1 = 	    1;
        private static final short PROTO_ISO180006A =   2;
        private static final short PROTO_EPCC1G2 =      3;
        private static final short PROTO_MULTI =        4;
        private static final short PROTO_EPC119 =       5;
        
        
        /**
         * Only stores settings; the server socket is opened later by run on the server thread, so
         * a port that cannot be bound shows no error here.
         */
        public RFIDServer(int port){
            this.Serverport = port;
            this.loop = true;
            // Called from the outer constructor before myThread is assigned, so this block is
            // skipped there.
            if (myThread != null) {
                try {
                    this.socket.close();
                } catch (IOException ex) {
                    
                }
                myThread.interrupt();
            }
        }
        
        @Deprecated
        public void KillServer(){
            // Set first, so run sees the stop request when the close below makes its blocked read
            // fail.
            this.loop = false;
            if (myThread != null) {
                try {
                    // With no connection yet, socket is null and only the flag and the interrupt
                    // act; accept's timeout then brings run back to the flag.
                    if (this.socket != null) this.socket.close();
                } catch (IOException ex) {
                    
                }
                myThread.interrupt();
            }
        }
        
        /* Non Blocking Read  */
        private int NBRead(int len){
            
            // Reads exactly len bytes into IBuffer's backing array from its position, looping over
            // partial reads that block on the stream. Returns 1 when all arrive, 0 if the stream
            // ends first, and -1 on an IOException or a zero-byte read. For example len 10
            // arriving as 6 then 4 bytes ends with pos 10 and returns 1; a len of 0 returns 1 at
            // once.
            int n,pos;
            byte[] temp;
            
            try{
                pos = IBuffer.position();
                temp = IBuffer.array();
                
                while(true){
                    if((n=this.inputStream.read(temp, pos, len))==-1){
                        return 0; //Connection closed
                    }
                    len-=n;
                    pos+=n;
                    if(len==0){
                        // Wrapping resets position to 0 and limit to the full array; on a 0 or -1
                        // result IBuffer is left as it was.
                        IBuffer = ByteBuffer.wrap(temp);
                        return 1; //No error
                    }
                    if(n==0){
                        break;
                    }
                }
            }catch(IOException ex){
                
            }
            return -1; //Error Reading
        }
        
        /**
         * True only if the AVP at the position has a 2-byte value, code AVP_COMMAND and value
         * command; e.g. 00 00 00 08 00 01 00 75 matches AVP_REPORTBUFFER (0x75 is 117). The
         * position is never restored: it stays put when under 6 bytes remain and otherwise ends 4,
         * 6 or 8 bytes on, depending on where the check stopped, and run's per-tag parse starts
         * from there.
         */
        private boolean CheckCommand(short command){
            int pos;
            if(IBuffer.remaining() < 6) return false;
            pos = IBuffer.position();
            IBuffer.position(pos+2);
            // The length field counts the 6-byte header, so a 2-byte value gives a field of 8.
            if((short)(IBuffer.getShort()-6)!=2) return false;
            if(IBuffer.getShort()!=AVP_COMMAND) return false;
            try{
                if(IBuffer.getShort()==command) return true;
                return false;
            }catch(BufferUnderflowException bue){
                return false;
            }
        }
        
        /**
         * Reads an AVP with a 2-byte value and the given code and returns the value, e.g. 00 00 00
         * 08 00 0F 00 0C yields a tag length of 12. It throws without moving when under 6 bytes
         * remain, restores the position on a code mismatch or short buffer, but leaves it 4 bytes
         * on when the length field is not 8.
         */
        private short getShortAVP(short avpcode) throws CAENRFIDException{
            int pos;
            short len;
            
            if(IBuffer.remaining() < 6) throw new CAENRFIDException("AVP_ERROR");
            pos = IBuffer.position();
            
            IBuffer.position(pos+2);
            len=(short) (IBuffer.getShort()-6);
            if(len!=2) throw new CAENRFIDException("AVP_ERROR");
            if(IBuffer.getShort()!=avpcode)
            {
               IBuffer.position(pos);
               throw new CAENRFIDException("AVP_ERROR");
            }
            try{
                return IBuffer.getShort();
            }catch(BufferUnderflowException bue){
                IBuffer.position(pos);
                throw new CAENRFIDException("AVP_ERROR");
            }
        }
        
        /**
         * Same layout with a 4-byte value. On any mismatch it rewinds to the AVP start and then
         * builds the exception text with getAVPStatus, which reads that AVP as if it were a
         * status, so the position ends 6 or 8 bytes past the AVP start rather than where it began.
         */
        private int getIntAVP(short avpcode) throws CAENRFIDException{
            int pos;
            short len;
            if(IBuffer.remaining() < 6) throw new CAENRFIDException("AVP_ERROR");
            pos = IBuffer.position();
            IBuffer.position(pos+2);
            len=(short) (IBuffer.getShort()-6);
            if(len!=4)
            {
               IBuffer.position(pos);
               throw new CAENRFIDException(getAVPStatus());
            }
            if(IBuffer.getShort()!=avpcode)
            { 
               IBuffer.position(pos);
               throw new CAENRFIDException(getAVPStatus());
            }
            try{
                return IBuffer.getInt();
            }catch(BufferUnderflowException bue){
                IBuffer.position(pos);
                throw new CAENRFIDException(getAVPStatus());
            }	
        }
        
        /**
         * Reads a text AVP whose value ends in one extra byte: len counts that byte, the first
         * len-1 bytes become the string in the platform charset and the last is consumed and
         * dropped. A length field of 11 gives len 5 and a 4-character string. Only len 1..maxlen
         * is accepted; failures rewind and then consume through getAVPStatus as in getIntAVP.
         */
        private String getStringAVP(short avpcode, int maxlen) throws CAENRFIDException{
            int pos,len;
            byte[] avp;
            String temp;
            if(IBuffer.remaining() < 6) throw new CAENRFIDException("AVP_ERROR");
            pos=IBuffer.position();
            IBuffer.position(pos+2);
            len=(short) (IBuffer.getShort()-6);
            if(IBuffer.getShort()!=avpcode)
            { 
                IBuffer.position(pos);
                throw new CAENRFIDException(getAVPStatus());
            }
            if(len<1 || len>maxlen) 
            { 
                IBuffer.position(pos);
                throw new CAENRFIDException(getAVPStatus());
            }
            try{
                avp= new byte[len-1];
                IBuffer.get(avp, 0, len-1);
                temp=new String(avp);
                avp = new byte[1];
                IBuffer.get(avp, 0, 1);
            }catch(BufferUnderflowException bue){
                IBuffer.position(pos);
                throw new CAENRFIDException(getAVPStatus());
            }
            return temp;
        }
        
        /**
         * Returns the raw value bytes of an AVP with the given code, 0..maxlen long, so a length
         * field of 6 gives an empty array. run uses it for tag IDs and to skip timestamps of up to
         * 8 bytes.
         */
        private byte[] getDataAVP(short avpcode, int maxlen) throws CAENRFIDException{
            int pos;
            short len;
            byte[] avp;
            
            if(IBuffer.remaining() < 6) throw new CAENRFIDException("AVP_ERROR");
            pos=IBuffer.position();
            IBuffer.position(pos+2);
            len=(short) (IBuffer.getShort()-6);
            if(IBuffer.getShort()!=avpcode)
            { 
                IBuffer.position(pos);
                throw new CAENRFIDException(getAVPStatus());
            }
            if(len<0 || len>maxlen) 
            { 
                IBuffer.position(pos);
                throw new CAENRFIDException(getAVPStatus());
            }
            try{
                avp=new byte[len];
                IBuffer.get(avp, 0, len);
                
            }catch(BufferUnderflowException bue){
                IBuffer.position(pos);
                throw new CAENRFIDException(getAVPStatus());
            }
            return avp;
        }
        
        /**
         * Reads the AVP at the current position as a result code and maps it to text. Any code
         * other than AVP_RESULT, or a result AVP cut short, gives "Internal Error!" after consuming
         * only the 6-byte header.
         */
        private String getAVPStatus(){
            int pos;
            short temp;
            String description;
            // Jumping to the limit ends run's parse loops, which run while the position is below
            // capacity.
            if(IBuffer.remaining() < 6)
            {
                IBuffer.position(IBuffer.limit());
                return "Internal Error!";
            }
            pos=IBuffer.position();
            IBuffer.position(pos+2);
            // The length field is skipped; only the code and a 2-byte value are used.
            IBuffer.getShort();
            // When the code differs the value bytes are left unread, so the next read starts
            // inside them.
            if(IBuffer.getShort()!=AVP_RESULT || IBuffer.remaining() < 2)
            {
                description="Internal Error!";
            }
            else
            {
                temp=IBuffer.getShort();
                // run fires events only for "Status_OK" (code 0); codes not listed, such as 108,
                // give "Generic Error".
                switch(temp)
                {
                case 0:
                    description="Status_OK";
                    break;
                case 100:
                    description="Channel Name exist";
                    break;
                case 101:
                    description="Channel address already in use";
                    break;
                case 102:
                    description="Unknown Error";
                    break;
                case 103:
                    description="Bad Channel";
                    break;
                case 104:
                    description="Invalid Source Name";
                    break;
                case 105:
                    description="Invalid Channel Name";
                    break;
                case 106:
                    description="Too many Channels";
                    break;
                case 107:
                    description="Too many Sources";
                    break;
                case 109:
                    description="Source not in Channel";
                    break;
                case 110:
                    description="Bad timer value";
                    break;
                case 111:
                    description="Trigger name exist";
                    break;
                case 112:
                    description="Too many Triggers";
                    break;
                case 113:
                    description="Bad Trigger";
                    break;
                case 114:
                    description="Bad Address";
                    break;
                case 115:
                    description="Invalid Protocol";
                    break;
                case 116:
                    description="Bad Port Address";
                    break;
                case 117:
                    description="Can't connect to server";
                    break;
                case 118:
                    description="Invalid Trigger Name";
                    break;
                case 119:
                    description="Invalid Time";
                    break;
                case 120:
                    description="Source not found";
                    break;
                case 121:
                    description="Trigger not found";
                    break;
                case 122:
                    description="Channel not found";
                    break;
                case 123:
                    description="Bad ReadPoint";
                    break;
                case 124:
                    description="Channel busy";
                    break;
                case 125:
                    description="Trigger busy";
                    break;
                case 126:
                    description="Internal Filesystem error";
                    break;
                case 127:
                    description="Invalid Command";
                    break;
                case 128:
                    description="Bad Parameter's value";
                    break;
                case 200:
                    description="Invalid parameter";
                    break;
                case 201:
                    description="Logical Source disabled";
                    break;
                case 202:
                    description="Tag not present";
                    break;
                case 203:
                    description="Error writing in Tag";
                    break;
                case 204:
                    description="Tag Locked";
                    break;
                case 205:
                    description="Bad Tag's address";
                    break;
                case 206:
                    description="Invalid function";
                    break;
                case 207:
                    description="Select/Unselect error";
                    break;
                default:
                    description="Generic Error";
                    break;
                }
            }
            return description;
        }
        
        /**
         * Serves readers until loop is cleared or the server socket cannot be closed. The tag
         * fields below are declared once, so their values carry over between tags, messages and
         * connections: a zero-length tag in the per-tag layout seen before any source name is
         * reported with reader name "None", TAG_UNKNOWN and the multiprotocol value.
         */
        @Override
        public void run() { 
                int pos = 0;
                short tagLen = 12;
                byte[] tagId = new byte[8];
                CAENRFIDTagEventType TagEvent_t = CAENRFIDTagEventType.TAG_UNKNOWN;
                ArrayList<CAENRFIDNotify> notifies= new ArrayList<CAENRFIDNotify>();
                CAENRFIDProtocol protocol_t=CAENRFIDProtocol.CAENRFID_MULTYPROTOCOL;
                ServerSocket serverSocket=null;
                String reader_name = "None", result = "Communication Error";
                int opState;
                // Set by a kill AVP or by a failed header read after a stop; it is never cleared,
                // so after a kill message each later connection is closed before anything is read.
                boolean killAll = false;
                
                try 
                { 
                	serverSocket = new ServerSocket(this.Serverport); 
                	// The timeout applies to accept: it throws after 500 ms without a connection,
                	// the catch below continues, and the loop flag is checked again.
                	serverSocket.setSoTimeout(500);
                	
                } 
                catch (IOException e) 
                { 
                    // A port that cannot be bound ends the thread at once; the receiver gets no
                    // error and no events.
                    myThread=null;
                    this.socket = null;
                    return;
                } 
                
                while(true) 
                {
                    try
                    {
                        if(this.loop == false)
                        {
                            // Closing the server socket here is the normal exit; a failing close
                            // breaks to the cleanup after the loop.
                            serverSocket.close();
                            return;
                        }
                    } catch (IOException e) {
                        break;
                    }
                    
                    try
                    {
                    	// Only one connection is served at a time; accept is not called again
                    	// until this connection's inner loop ends.
                    	this.socket = serverSocket.accept();
    	                InputStream inputStream=this.socket.getInputStream();
    	                this.inputStream = new BufferedInputStream(inputStream);
                    } catch (IOException e) { 
                        // Accept timeouts and failures restart the loop, which rechecks the stop
                        // flag.
                        continue; 
                    } 
                    
                    try
                    {
                        while(true) 
                        {
                            // After a kill message the connection is closed before the next header
                            // is read.
                            if(killAll == true)
                            {
                                this.socket.close();
                                break;
                            }
                            // A fresh buffer for each header keeps NBRead writing from position 0.
                            this.IBuffer= ByteBuffer.allocate(HEADER_SIZE); /*Header length*/
                            /*Get a Header */
                            if(this.NBRead(HEADER_SIZE)<1)
                            {
                                // A failed or ended read closes the connection, and the next
                                // reader is accepted unless a stop was requested.
                                if(this.loop == false)
                                {
                                    killAll = true;
                                    result = "kill";
                                }
                                this.socket.close();
                                break;
                            }
                            IBuffer.rewind();		/*Place the current position at the beginning of the buffer*/
                        
                            // On a mismatch these 10 bytes are dropped and the next 10 are read as
                            // a header, with no search for the signature; the length field is read
                            // only after a match.
                            if(!(IBuffer.getShort()==1 && IBuffer.getShort()==0 && IBuffer.getInt()==0x5358)) /*!(version == 1 && reserved == 0 && signature == 0x5358)*/
                            {
                            	continue;
                            }
                        
                            // Every message's parse starts in the kill-check state.
                            opState=-1;
                            // Each message needs its own final status.
                            result = "Communication Error";
                            // The length field counts the header, so a value of 30 leaves a
                            // 20-byte body.
                            int len = IBuffer.getShort()-HEADER_SIZE;
                            // A length below the header size drops the message without reading its
                            // body, so those bytes are read as the next header.
                            if(len < 0)
                            {
                                continue;
                            }
                            
                            //Allocate a new buffer with the AVPs
                            this.IBuffer=ByteBuffer.allocate(len);
                            
                            // A short or failed body read drops the message; the loop then tries
                            // the next header.
                            if(this.NBRead(len)<1)
                            {
                                continue;
                            }
                            IBuffer.rewind();
                            
                            // Report-buffer layout: after the command AVP each tag is timestamp,
                            // tag length, tag ID, source name and event type. Any other message
                            // uses the per-tag layout in the else branch, starting wherever
                            // CheckCommand stopped.
                            if(CheckCommand(AVP_REPORTBUFFER))
                            {
                                 // Replaced per message, so an event already fired never sees tags
                                 // of a later message.
                                 notifies = new ArrayList<CAENRFIDNotify>();
                                 
                                 /*Parsing Report Buffer ===================================================== */
                                 while(IBuffer.position() < IBuffer.capacity())
                                 {
                                     switch(opState)
                                     {
                                         case -1: /*Kill check*/
                                             try{
                                                 pos = IBuffer.position();
                                                 // A 2-byte AVP with code 0 marks a kill: result
                                                 // becomes "kill", killAll is set, and the state
                                                 // stays -1 so the next AVP is checked the same way.
                                                 getShortAVP((short)0);
                                                 result = "kill";
                                                 killAll = true;
                                             }catch(CAENRFIDException ex)
                                             {
                                                 // Rewind because getShortAVP leaves the position 4
                                                 // bytes on when only the length field is wrong.
                                                 IBuffer.position(pos);
                                                 opState = 0;
                                             }
                                             break;
                                         case 0: /*Start */
                                             try{
                                                 pos = IBuffer.position();
                                                 // A timestamp AVP opens each tag; without one the
                                                 // parse goes to the status state.
                                                 getDataAVP(AVP_TIMESTAMP,8); 					/*Skip Timestamp*/
                                                 opState = 1;
                                             }catch(CAENRFIDException ex)
                                             {
                                                 IBuffer.position(pos);
                                                 opState = 5;
                                             }
                                             break;
                                         case 1: /*AVP_TAGLENGTH*/
                                             try{
                                                 pos = IBuffer.position();
                                                 // On failure the state returns to 0 without a
                                                 // rewind, so the next timestamp check starts
                                                 // wherever getShortAVP stopped.
                                                 tagLen = getShortAVP(AVP_TAGLENGTH);
                                                 opState = 2;
                                             }catch(CAENRFIDException ex)
                                             {
                                                 opState = 0;
                                             }
                                             break;
                                         case 2: /*AVP_TAGID*/
                                             try{
                                                 pos = IBuffer.position();
                                                 // The ID may be no longer than the tag length just
                                                 // read; a tag length of 12 accepts a 12-byte ID but
                                                 // not a 13-byte one.
                                                 tagId = getDataAVP(AVP_TAGID,tagLen); 			/*Get TAG ID*/
                                                 opState = 3;
                                             }catch(CAENRFIDException ex)
                                             {
                                                 opState = 0;
                                             }
                                             break;
                                         case 3: /*AVP_TAGSOURCENAME*/
                                             try{
                                                 pos = IBuffer.position();
                                                 reader_name = getStringAVP(AVP_SOURCE_NAME, MAX_CHAR_DESCRIPTION);
                                                 opState = 4;
                                             }catch(CAENRFIDException ex)
                                             {
                                                 opState = 0;
                                             }
                                             break;
                                         case 4: /*AVP_TAGEVENTTYPE*/
                                             try{
                                                 pos = IBuffer.position();
                                                 // Event codes 1, 3 and 4 are mapped; any other value
                                                 // keeps the event type of the previous tag.
                                                 switch(getIntAVP(AVP_EVENTTYPE))
                                                 {
                                                 case 1:
                                                     TagEvent_t = CAENRFIDTagEventType.TAG_GLIMPSED;
                                                     break;
                                                 case 3:
                                                     TagEvent_t = CAENRFIDTagEventType.TAG_OBSERVED;
                                                     break;
                                                 case 4:
                                                     TagEvent_t = CAENRFIDTagEventType.TAG_LOST;
                                                     break;
                                                 }
                                                 // A tag is added only when its event type parses;
                                                 // either way the state goes back to the timestamp.
                                                 notifies.add(new CAENRFIDNotify(tagId,reader_name,tagLen,TagEvent_t));
                                             }catch(CAENRFIDException ex)
                                             {
                                             }
                                             opState = 0;
                                             break;
                                         case 5: /*End*/
                                             // The state stays 5, so any AVPs after the status are
                                             // also read as statuses and the last one decides the
                                             // result.
                                             result = getAVPStatus();
                                             break;
                                         default:
                                     }
                                 }
                                 // A kill message, whose result stays "kill" unless a later status
                                 // AVP overwrites it, fires nothing; neither does a message that
                                 // never reached the end state and so keeps "Communication Error".
                                 if(result.equals("Status_OK")){  
                                 	//Notify the event
                                    fireCAENRFIDEvent(new CAENRFIDEvent(notifies));
                                 }
                            }
                            else 
                            {
                                // A fresh list for each message here too.
                                notifies = new ArrayList<CAENRFIDNotify>();
                                /*Parsing Buffer ============================================================ */
                                while(IBuffer.position() < IBuffer.capacity())
                                {
                                    // Per-tag layout: tag length, tag type, tag ID, event type,
                                    // source name, then a timestamp that closes the tag.
                                    switch(opState)
                                    {
                                        case -1: /*Kill check*/
                                            try{
                                                pos = IBuffer.position();
                                                getShortAVP((short)0);
                                                result = "kill";
                                                killAll = true;
                                            }catch(CAENRFIDException ex)
                                            {
                                                IBuffer.position(pos);
                                                opState = 0;
                                            }
                                            break;
                                        case 0: /*AVP_TAGLENGTH*/
                                            try{
                                                pos = IBuffer.position();
                                                // When no tag length AVP is found the parse moves to
                                                // the status state without a rewind; a code mismatch
                                                // has already restored the position inside
                                                // getShortAVP, so a status AVP here is read whole.
                                                tagLen = getShortAVP(AVP_TAGLENGTH);
                                            }catch(CAENRFIDException ex)
                                            {
                                                opState = 6;
                                                break;
                                            }
                                            // A zero tag length skips type, ID and the other
                                            // fields and reports the tag at once with the reader
                                            // name, protocol and event type left from earlier
                                            // tags.
                                            if(tagLen != 0)
                                            {
                                                opState = 1;
                                            }
                                            else
                                            {
                                                /*Empty tag: notify a zeroed ID*/
                                                tagId = new byte[8];
                                                for(int k = 0; k < 8; k++)
                                                {
                                                    tagId[k] = 0;
                                                }
                                                notifies.add(new CAENRFIDNotify(tagId,reader_name,tagLen,protocol_t,TagEvent_t));
                                                opState = 0;
                                            }
                                            break;
                                        case 1: /*AVP_TAGTYPE*/
                                            try{
                                                pos = IBuffer.position();
                                                // Values outside PROTO_ISO180006B..PROTO_EPC119 keep
                                                // the protocol of the previous tag.
                                                switch(getShortAVP(AVP_TAGTYPE))
                                                {
                                                case PROTO_ISO180006B:
                                                    protocol_t = CAENRFIDProtocol.CAENRFID_ISO18000_6b;
                                                    break;
                                                case PROTO_EPCC1G1:
                                                    protocol_t = CAENRFIDProtocol.CAENRFID_EPC_C1G1;
                                                    break;
                                                case PROTO_ISO180006A:
                                                    protocol_t = CAENRFIDProtocol.CAENRFID_ISO18000_6a;
                                                    break;
                                                case PROTO_EPCC1G2:
                                                    protocol_t = CAENRFIDProtocol.CAENRFID_EPC_C1G2;
                                                    break;
                                                case PROTO_MULTI:
                                                    protocol_t = CAENRFIDProtocol.CAENRFID_MULTYPROTOCOL;
                                                    break;
                                                case PROTO_EPC119:
                                                    protocol_t = CAENRFIDProtocol.CAENRFID_EPC119;
                                                    break;
                                                }
                                                opState = 2;
                                            }catch(CAENRFIDException ex)
                                            {
                                                opState = 0;
                                            }
                                            break;
                                        case 2: /*AVP_TAGID*/
                                            try{
                                                pos = IBuffer.position();
                                                tagId = getDataAVP(AVP_TAGID,tagLen); 			/*Get TAG ID*/
                                                opState = 3;
                                            }catch(CAENRFIDException ex)
                                            {
                                                opState = 0;
                                            }
                                            break;
                                        case 3: /*AVP_TAGEVENTTYPE*/	
                                            try{
                                                pos = IBuffer.position();
                                                // Same mapping as the report layout: codes other
                                                // than 1, 3 and 4 keep the previous event type.
                                                switch(getIntAVP(AVP_EVENTTYPE))
                                                {
                                                case 1:
                                                    TagEvent_t = CAENRFIDTagEventType.TAG_GLIMPSED;
                                                    break;
                                                case 3:
                                                    TagEvent_t = CAENRFIDTagEventType.TAG_OBSERVED;
                                                    break;
                                                case 4:
                                                    TagEvent_t = CAENRFIDTagEventType.TAG_LOST;
                                                    break;
                                                }
                                                opState = 4;
                                            }catch(CAENRFIDException ex)
                                            {
                                                opState = 0;
                                            }
                                            break;
                                        case 4: /*AVP_TAGSOURCENAME*/    
                                            try{
                                                pos = IBuffer.position();
                                                // A name longer than 29 bytes fails and sends the
                                                // parse back to the tag-length state.
                                                reader_name = getStringAVP(AVP_SOURCE_NAME, MAX_CHAR_DESCRIPTION);
                                                opState = 5;
                                            }catch(CAENRFIDException ex)
                                            {
                                                opState = 0;
                                            }
                                            break;
                                        case 5: /* Next Tag*/
                                            try{
                                                pos = IBuffer.position();
                                                // Only a following timestamp AVP completes the tag
                                                // and adds it, the reverse of the report layout,
                                                // where the timestamp opens each tag.
                                                getDataAVP(AVP_TIMESTAMP,8); 
                                                notifies.add(new CAENRFIDNotify(tagId,reader_name,tagLen,protocol_t,TagEvent_t)); 
                                                opState = 0;
                                            }catch(CAENRFIDException ex)
                                            {
                                                // Rewound so the status state reads this AVP from
                                                // its start.
                                                IBuffer.position(pos);
                                                opState = 6;
                                            }
                                            break;
                                        case 6: /*End*/
                                            // As in the report branch, the state stays here and
                                            // the last AVP read decides the result.
                                            result = getAVPStatus();
                                            break;
                                        default:
                                    }
                                }
                                // Events fire only for "Status_OK", on this thread, through this
                                // server's list and on to the receiver's listeners.
                                if(result.equals("Status_OK")){  
                                	//Notify the event
                                   fireCAENRFIDEvent(new CAENRFIDEvent(notifies));
                                }
                            }
                        } 
                    } catch (SocketException e) { continue;
                    } catch (IOException e) { continue;}
                }
                // Reached only when closing the server socket fails; clearing myThread makes later
                // KillServer calls skip the close and interrupt.
                myThread=null;
                this.socket = null;
        }
      
        /**
         * This method add the CAENRFIDEventListener object to this server to
         * receive EPC events
         *
         * @param listener the CAENRFIDEventListener object that will receive events
         */
        public void addCAENRFIDEventListener (CAENRFIDEventListener listener) {
             // Called once, by the receiver's constructor.
             this.listenerList.add(CAENRFIDEventListener.class, listener);
        }

         /**
          * This method removes the CAENRFIDEventListener object from this
          * server to stop receive events
          *
          * @param listener the CAENRFIDEventListener object that will have to stop
          * to receive events
          */
         public void removeCAENRFIDEventListener (CAENRFIDEventListener listener) {
              this.listenerList.remove(CAENRFIDEventListener.class, listener);
         }

         /**
          * Walks class/listener pairs as the receiver's method does; with only the forwarding
          * listener registered, each call ends in rebound.
          */
         private void fireCAENRFIDEvent(CAENRFIDEvent evt) {
             Object[] listeners = this.listenerList.getListenerList();

             // Process the listeners, notifying
             // those that are interested in this event
             for (int i = 0; i < listeners.length; i += 2) {
                 if (listeners[i] == CAENRFIDEventListener.class) {
                     ((CAENRFIDEventListener) listeners[i + 1]).CAENRFIDTagNotify(evt);
                 }
             }
         }
    }
    
}
