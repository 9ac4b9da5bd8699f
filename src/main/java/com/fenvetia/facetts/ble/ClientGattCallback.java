/*
 * Acts as the central side of a BLE link to one peer: it reacts to Android GATT callbacks, decodes
 * the packets it reads, updates the shared ConversationManager and schedules the next GATT
 * requests. Every request goes through service.writeQueue, and each callback queues its follow-up
 * operations before calling executeNext. The read, write, descriptor and MTU callbacks call
 * releaseAddress before executeNext. After connecting, onServicesDiscovered queues the MTU change,
 * the descriptor write and the first reads. Reads of requestChar and notifyChar then chain into
 * writes to writeChar and further reads. Outgoing payloads are loaded by loadOperation or loadText
 * and written in chunks of payloadSize bytes by sendMessage.
 */
package com.fenvetia.facetts.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.fenvetia.facetts.codec.ByteInput;
import com.fenvetia.facetts.codec.CodecTables;
import com.fenvetia.facetts.codec.MessageDecoder;
import com.fenvetia.facetts.codec.MessageEncoder;
import com.fenvetia.facetts.codec.Packet;
import com.fenvetia.facetts.conversation.ConversationManager;
import com.fenvetia.facetts.ble.json.JsonMessages;
import com.fenvetia.facetts.ble.json.StatusMessage;
import com.fenvetia.facetts.ble.gatt.ConnectionMode;
import com.fenvetia.facetts.ble.gatt.GattOperation;
import com.fenvetia.facetts.ble.gatt.OperationType;
import com.fenvetia.facetts.controller.FlowController;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Classe utilisée pour implémenter le protocole Gatt et procéder aux différents traitement (messages,creation de topics,presence...)
public class ClientGattCallback extends BluetoothGattCallback {
  /**
   * Maps topic id to fid for this peer and is null until onConnectionStateChange loads known
   * entries or a requestChar read creates a ConnectionFidMap. onServicesDiscovered reads
   * requestChar first when it is null or empty, and notifyChar otherwise.
   */
  public HashMap fids;
  /**
   * Set on each onConnectionStateChange, and sendMessage returns early while it is null.
   */
  public BluetoothGatt gatt;
  /**
   * Bytes per write chunk in sendMessage; it stays 18 until onMtuChanged succeeds.
   */
  int payloadSize = 18;
  final BleScanHelper service;
  /**
   * Handle of the operation loaded by loadOperation, where -1 means none. The write callback
   * passes it to removeAcknowledgedMessage and then resets it.
   */
  public int pendingFid = -1;
  /**
   * Remaining bytes of the current payload, which sendMessage consumes chunk by chunk.
   */
  private ByteInput outgoing;

  public ClientGattCallback(BleScanHelper mBleHelper) {
    service = mBleHelper;
  }

  /**
   * Encodes the payload together with its length and keeps the handle, so the write callback can
   * clear that message once it is written. It must run before sendMessage, which reads outgoing.
   */
  public void loadOperation(final GattOperation gattOperation) {
    byte[] requestBuffer = MessageEncoder.encode(gattOperation.getPayloadLength(),gattOperation.getPayload());
    outgoing = new ByteInput(requestBuffer);
    pendingFid = gattOperation.getHandle();
  }

  /**
   * Loads a plain string the same way, but sends it as raw bytes without encoding and leaves
   * pendingFid unchanged.
   */
  public void loadText(final String message) {
    byte[] requestBuffer = message.getBytes();
    outgoing = new ByteInput(requestBuffer);
  }

  /**
   * Writes the next chunk of outgoing to the characteristic uuid. For example, a 50-byte buffer
   * with payloadSize 18 goes out as 18, 18 and 14 bytes. The later chunks are sent from
   * onCharacteristicWrite when it gets GATT_INVALID_ATTRIBUTE_LENGTH and bytes remain.
   */
  public void sendMessage(final UUID uuid) {
    if (gatt == null || gatt.getService(GattUuids.serviceUuid) == null)
      return;
    if (gatt.getService(GattUuids.serviceUuid).getCharacteristic(uuid) == null)
      return;

    // Takes at most payloadSize bytes, and fewer for the last chunk.
    int packetLength = Math.min(payloadSize,  outgoing.available());
    byte[] buffer = new byte[packetLength];
    outgoing.read(buffer);

    Log.i(BleScanHelper.TAG,"central - sendMessage="+pendingFid);
    BluetoothGattCharacteristic writeCharacteristic = gatt.getService(GattUuids.serviceUuid).getCharacteristic(uuid);
    writeCharacteristic.setValue(buffer);
    boolean success = gatt.writeCharacteristic(writeCharacteristic);
    // A refused write ends the connection, and the disconnect branch of onConnectionStateChange
    // then cleans up.
    if(!success) {
      Log.e(BleScanHelper.TAG, "sendMessage - read com not write value: " + writeCharacteristic.getUuid().toString());
      gatt.disconnect();
    }
  }

  /**
   * A notification of packet type 4 on notifyChar does not deliver content itself; it queues a
   * full read of notifyChar, whose result onCharacteristicRead handles.
   */
  @Override
  public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
    try {
      byte[] value = characteristic.getValue();
      Log.i(BleScanHelper.TAG, "onCharacteristicChanged value = " + new String(value,"UTF-8"));
    } catch (UnsupportedEncodingException e) {
      Log.e(BleScanHelper.TAG, "onCharacteristicChanged - "+e.getMessage());
    }
    if(GattUuids.notifyChar.equals(characteristic.getUuid())) {
      byte[] value = characteristic.getValue();
      try {
        Packet pk = MessageDecoder.decode(value);
        // paquet de type 4 : relire la caractéristique de notification
        if (pk.type == 4) {
          GattOperation gattOperation = new GattOperation(this);
          gattOperation.setType(OperationType.readCharacteristic);
          gattOperation.setUuid(GattUuids.notifyChar);
          service.writeQueue.add(gattOperation);
          Log.i(BleScanHelper.TAG, "onCharacteristicChanged - read char added to pool: " + GattUuids.notifyChar);
        }
      } catch (IOException e) {
          Log.e(BleScanHelper.TAG, "onCharacteristicChanged - 2 - "+e.getMessage());
        } catch (JSONException e) {
        Log.e(BleScanHelper.TAG, "onCharacteristicChanged - 2 - " +e.getMessage());
      }
    }
    // Advances the queue on every notification, including other characteristics and undecodable
    // values; releaseAddress is not called here.
    service.writeQueue.executeNext();
  }

  // Méthode appelée lorsqu'une caractéristique Bluetooth GATT a été lue.
  @Override
  public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    byte[] value;
    String peerid = gatt.getDevice().getAddress();
    ConversationManager manager = ConversationManager.getInstance();
    // Three successful branches, chosen by characteristic: requestChar yields the peer's topic
    // list, notifyChar a typed packet, and textChar the peer's user id. Anything else, including
    // failed reads, is only logged.
    if(status == BluetoothGatt.GATT_SUCCESS && GattUuids.requestChar.equals(characteristic.getUuid())) {
      GattOperation gattOperation = new GattOperation(this);
      gattOperation.setType(OperationType.writeCharacteristic);
      // The named-list reply is queued before decoding, so it is sent even if the packet turns out
      // invalid.
      gattOperation.setPayload(JsonMessages.buildNamedListMessage(service.sessionId, service.deviceName, service.mode), 0);
      gattOperation.setUuid(GattUuids.writeChar);
      service.writeQueue.add(gattOperation);
      Log.i(BleScanHelper.TAG, "onCharacteristicRead - write char added to pool: " + GattUuids.writeChar);
      // Any exception, such as a missing key in one entry, stops the loop. Entries already
      // processed stay registered, and the queue still advances.
      try {
        Packet pk = MessageDecoder.decode(characteristic.getValue());
        // Only a packet of type 0 with error 0 is searched for the entries list.
        if (pk.type == 0 && pk.error == 0) {
          JSONObject result = pk.body;
          if (result.has(CodecTables.EntriesKey.value())) {

            JSONArray entries = result.getJSONArray(CodecTables.EntriesKey.value());
            for (int i = 0; i < entries.length(); i++) {
              JSONObject entry = entries.getJSONObject(i);
              String topicid = entry.getString(CodecTables.PeerIdKey.value());
              String topic = entry.getString(CodecTables.ValueKey.value());
              int fid = entry.getInt(CodecTables.FidKey.value());

              // Entries with our own session id are skipped. Each other entry creates its
              // conversation, binds its fid to this device in central mode, and is activated on
              // its own through a one-entry SubscriptionFidMap.
              if (!topicid.equals(service.sessionId)) {
                manager.addConversation(topicid, topic);
                manager.addEntry(topicid, fid, peerid, ConnectionMode.CENTRAL);
                // The first kept entry creates fids as a ConnectionFidMap, and later entries are
                // added to it.
                if(fids!=null)fids.put(topicid, fid);
                else fids = new ConnectionFidMap(this,topicid, fid);
                manager.activateEntries(new SubscriptionFidMap(this,topicid,fid),ConnectionMode.CENTRAL);
                Log.d("connection_mart","central connect"+gatt.getDevice().getAddress()+" fid="+fids+" "+fid);
              }
            }
          }
        }
      } catch (Exception e) { Log.e(BleScanHelper.TAG, "onCharacteristicRead - "+e.getMessage()); }
    }
    else if(status == BluetoothGatt.GATT_SUCCESS && GattUuids.notifyChar.equals(characteristic.getUuid())) {
      try {
        Packet pk = MessageDecoder.decode(characteristic.getValue());
        // Packets with a nonzero error are ignored.
        if (pk.error == 0) {

          // traitement selon le type du paquet reçu
          switch (pk.type) {
            // Type 1 is answered with the same named-list presence message as after a requestChar
            // read.
            case 1:
              GattOperation presence = new GattOperation(this);
              presence.setType(OperationType.writeCharacteristic);
              presence.setPayload(JsonMessages.buildNamedListMessage(service.sessionId, service.deviceName, service.mode), 0);
              presence.setUuid(GattUuids.writeChar);
              service.writeQueue.add(presence);
              Log.i(BleScanHelper.TAG, "onCharacteristicRead - write char added to pool: " + GattUuids.writeChar);
              break;
            case 2:
              // Type 2 is delivered only if no message with its count is already known, so a
              // duplicate read is not delivered twice. Its topic is found by looking up the
              // message's type in fids.
              StatusMessage message = new StatusMessage(pk.body);
              if (manager.findMessage(message.count) == null) {
                String tid = service.findKeyByIndex(fids, message.type);
                if (tid != null) {
                  manager.receiveMessage(message, tid);
                  Log.i(BleScanHelper.TAG, "onCharacteristicRead -  receiveMessage internal: " + message.label);
                }
              }
              // The acknowledgement is sent even for an already known message. Without fids the
              // topic cannot be resolved, so requestChar is read to rebuild them instead of
              // acking.
              if (fids != null) {
                String tid = service.findKeyByIndex(fids, message.type);
                if (tid != null) {
                  manager.sendAckMessage(message.count, tid);
                  Log.i(BleScanHelper.TAG, "onCharacteristicRead -  sendAckMessage");
                }
              } else {
                GattOperation home = new GattOperation(this);
                home.setType(OperationType.readCharacteristic);
                home.setUuid(GattUuids.requestChar);
                service.writeQueue.add(home);
                Log.i(BleScanHelper.TAG, "onCharacteristicRead -  write char added to pool: " + GattUuids.requestChar);
              }
              Log.i(BleScanHelper.TAG, "onCharacteristicRead -  receiveMessage internal: " + message);

              // A further notifyChar read is always queued after type 2, so messages keep being
              // pulled while type 2 packets arrive.
              GattOperation nativep = new GattOperation(this);
              nativep.setType(OperationType.readCharacteristic);
              nativep.setUuid(GattUuids.notifyChar);
              service.writeQueue.add(nativep);
              Log.i(BleScanHelper.TAG, "onCharacteristicRead -  read char added to pool: " + GattUuids.notifyChar);
              break;
            case 3:
              Log.i(BleScanHelper.TAG, "onCharacteristicRead -  read ACK Message: "+GattUuids.notifyChar);
              // Type 3 acknowledges a message id, and the listener is then told about every known
              // topic with an empty text.
              if(pk.body.has(CodecTables.MessageIdKey.value())) {
                Log.i(BleScanHelper.TAG, "onCharacteristicRead -  read ACK Message mid: "+CodecTables.MessageIdKey.value());
                ConversationManager.getInstance().acknowledgeMessage(pk.body.getInt(CodecTables.MessageIdKey.value()));
              }
              if(fids!=null && fids.size()>0)
                for(Object tid:fids.keySet())
                  service.messageListener.onMessageQueued((String) tid, "");
              break;
            // Type 5 is only logged and queues nothing.
            case 5:
              Log.i(BleScanHelper.TAG, "c'est la fin COM_CHARACTERISTIC value est = 2");

              break;
          }
        }
      } catch (IOException e) {
        Log.e(BleScanHelper.TAG, "onCharacteristicRead - 2 - " +e.getMessage());
      }catch (JSONException e) {
        Log.e(BleScanHelper.TAG, "onCharacteristicRead - 2 - " +e.getMessage());
      }
    }
    else if(status == BluetoothGatt.GATT_SUCCESS && GattUuids.textChar.equals(characteristic.getUuid())) {
          try {
            value = characteristic.getValue();
            // The value is read as a UTF-8 user id.
            String userId = new String(value,"UTF-8");

            try {
              // Updates the timestamp if this crossing is already stored, and records a new one
              // otherwise. The last argument is "p" when service.central is set and "c" otherwise.
              // Throwable is caught so that a storage failure still lets the reply below be
              // queued.
              if (FlowController.getInstance().getDataAccess().hasCrossedFacett(service.sessionId, userId))
                FlowController.getInstance().getDataAccess().updateCrossedTimestamp(service.sessionId, userId, System.currentTimeMillis(), (service.central) ? "p" : "c");
              else
                FlowController.getInstance().getDataAccess().recordCrossedPath(service.sessionId, userId, (service.central) ? "p" : "c");
            } catch (Throwable re) {
              Log.e(getClass().getName(), "onCharacteristicRead - 3 - " + re.getMessage());
            }

            // Replies by writing our own session id to oldChar.
            GattOperation gattOperation = new GattOperation(this);
            gattOperation.setType(OperationType.writeOldCharacteristic);
            gattOperation.setValue(service.sessionId);
            gattOperation.setUuid(GattUuids.oldChar);
            service.writeQueue.add(gattOperation);
            Log.i(BleScanHelper.TAG, "onCharacteristicRead - write char old added to pool: " + GattUuids.oldChar);

          } catch (UnsupportedEncodingException e) {
            Log.e(BleScanHelper.TAG, ""+e.getMessage());
          }
    }
    else {
      Log.i(BleScanHelper.TAG, "onCharacteristicRead -  failed: " + status);
    }
    // Runs after every branch, failures included, so the queue can start its next operation.
    service.writeQueue.releaseAddress();
    Log.i("executing","onCharacteristicRead - stop "+this.gatt.getDevice().getAddress()+" "+characteristic.getUuid().toString());
    service.writeQueue.executeNext();
  }

  @Override
  public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    boolean notify = true;
    // Status branches: GATT_INVALID_ATTRIBUTE_LENGTH continues a chunked send, GATT_SUCCESS queues
    // no follow-up, and every other status runs the last branch.
    if(status == BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH) {
      // envoi de la suite du message tant qu'il reste des octets
      if(characteristic.getUuid().equals(GattUuids.oldChar) || GattUuids.writeChar.equals(characteristic.getUuid())) {

        // While bytes remain, the next chunk is written and the queue is not advanced, because the
        // same send is still in progress.
        if (outgoing.available() > 0) {
          sendMessage(characteristic.getUuid());
          notify = false;
        }

      }
    }
    else if(status != BluetoothGatt.GATT_WRITE_NOT_PERMITTED && status == BluetoothGatt.GATT_SUCCESS) {
      if(status == BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED)
        Log.e(BleScanHelper.TAG, "onCharacteristicWrite - GATT_SUCCESS - unknown case status:" + status);
    }
    else {

      Log.i(BleScanHelper.TAG, "writeCharacteristic ok success tout ça" );
      // For any write except to oldChar, this clears the pending message by its fid and queues a
      // notifyChar read.
      if(!characteristic.getUuid().equals(GattUuids.oldChar)) {
        if(pendingFid != -1) {
          ConversationManager.getInstance().removeAcknowledgedMessage(pendingFid);
          pendingFid = -1;
        }
        GattOperation nativep = new GattOperation(this);
        nativep.setType(OperationType.readCharacteristic);
        nativep.setUuid(GattUuids.notifyChar);
        service.writeQueue.add(nativep);
        Log.i(BleScanHelper.TAG, "onCharacteristicWrite - GATT_WRITE_NOT_PERMITTED - read char added to pool: " + GattUuids.notifyChar);
      }
    }

    // Stays true unless a chunked send continues.
    if(notify) {
      service.writeQueue.releaseAddress();
      Log.i("executing", "onCharacteristicWrite - stop " + this.gatt.getDevice().getAddress() + " " + characteristic.getUuid());
      service.writeQueue.executeNext();
    }
  }

  // Méthode appellée lors du changement d'état dans la connexion BLE
  @Override
  public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
    // Keeps the latest gatt handle, which sendMessage and the log lines of the other callbacks
    // use.
    this.gatt = gatt;
    if(newState == BluetoothProfile.STATE_CONNECTED) {
      Log.i(BleScanHelper.TAG, "Connected to GATT server. " + gatt.getDevice().getAddress());
      // Discovery completes in onServicesDiscovered, which queues the first operations.
      gatt.discoverServices();
      service.connections.add(this);
      // Reloads the fids already stored for this device address, so a known peer skips the
      // requestChar read during discovery.
      fids = ConversationManager.getInstance().getEntries(gatt.getDevice().getAddress(), ConnectionMode.CENTRAL);
      if (ConversationManager.getInstance().activateEntries(fids, ConnectionMode.CENTRAL)) {
        Log.d("connection_mart", "central connect direct" + gatt.getDevice().getAddress() + " fid=" + fids);
      }
    }
    else if(newState == BluetoothProfile.STATE_DISCONNECTED) {
      Log.i(BleScanHelper.TAG, "Disconnected from GATT server. " + gatt.getDevice().getAddress());
      // Stored entries are updated for central mode only when fids were loaded or learned.
      if(fids!=null) {
        ConversationManager.getInstance().updateEntriesStatus(fids,ConnectionMode.CENTRAL);
        Log.d("connection_mart", "central disconnect" + gatt.getDevice().getAddress() + " fid=" + fids);
      }
      // Drops this callback from the shared queue and from the connection list before closing the
      // handle.
      service.writeQueue.remove(this);
      service.connections.remove(this);
      gatt.close();
    }
    else {
      Log.i(BleScanHelper.TAG, "onConnectionStateChange -  status: " + status);
    }
  }

  // Méthode appelée lorsqu'un descripteur d'une caractéristique Bluetooth GATT a été écrit.
  @Override
  public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
    super.onDescriptorWrite(gatt, descriptor, status);

    // The notification-enable descriptor write has no follow-up, so this callback only advances
    // the queue.
    service.writeQueue.releaseAddress();
    Log.i("executing","onDescriptorWrite - stop "+this.gatt.getDevice().getAddress());
    service.writeQueue.executeNext();
  }

  @Override
  public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
    if (status == BluetoothGatt.GATT_SUCCESS) {
      // Each chunk leaves 5 bytes of the MTU unused, so an mtu of 185 gives 180-byte chunks. On
      // failure, payloadSize keeps its previous value.
      payloadSize = mtu - 5;
      Log.i(BleScanHelper.TAG, "onMtuChanged ok "+this.gatt.getDevice().getAddress()+" mtu="+mtu);
    }
    else {
      Log.e(BleScanHelper.TAG, "onMtuChanged failed "+this.gatt.getDevice().getAddress()+" mtu="+mtu);
    }

    super.onMtuChanged(gatt, mtu, status);
    service.writeQueue.releaseAddress();
    Log.i("executing","onMtuChanged - stop "+this.gatt.getDevice().getAddress());
    service.writeQueue.executeNext();
  }

  @Override
  public void onServicesDiscovered(BluetoothGatt gatt, int status) {
    if (status == BluetoothGatt.GATT_SUCCESS) {

      // The MTU change is queued ahead of every operation below.
      GattOperation gattOperation = new GattOperation(this);
      gattOperation.setType(OperationType.mtuChange);
      service.writeQueue.add(gattOperation);
      Log.i(BleScanHelper.TAG, "onServicesDiscovered - mtuChanged char added to pool");
      Log.w(BleScanHelper.TAG, "onServicesDiscovered received success ");
      boolean hasOp = false;
      for (BluetoothGattService gattService : gatt.getServices()) {
        Log.i(BleScanHelper.TAG, "Discovered Service: " + gattService.getUuid().toString() + " with characteristics:");
        if(GattUuids.serviceUuid.equals(gattService.getUuid())) {
          // Check characteristics
          BluetoothGattCharacteristic readCharacteristic = null;
          BluetoothGattCharacteristic writeCharacteristic = null;
          BluetoothGattCharacteristic textCharacteristic = null;
          // Note that writeCharacteristic holds requestChar and readCharacteristic holds
          // notifyChar.
          for (BluetoothGattCharacteristic characteristic : gattService.getCharacteristics()) {
            if (GattUuids.requestChar.equals(characteristic.getUuid())) {
              writeCharacteristic = characteristic;
            } else if (GattUuids.notifyChar.equals(characteristic.getUuid())) {
              readCharacteristic = characteristic;
            } else if (GattUuids.textChar.equals(characteristic.getUuid())) {
              textCharacteristic = characteristic;
            }
          }
          // requestChar is read only when no fids are known; otherwise notifyChar is read
          // directly.
          boolean doRead = writeCharacteristic != null && (fids == null || fids.size() == 0);
          if (textCharacteristic != null) {
            gattOperation = new GattOperation(this);
            gattOperation.setUuid(textCharacteristic.getUuid());
            gattOperation.setType(OperationType.readCharacteristic);
            service.writeQueue.add(gattOperation);
            Log.i(BleScanHelper.TAG, "onServicesDiscovered - read char old added to pool");
            hasOp = true;
          }
          BluetoothGattDescriptor notifyDesc = null;
          if (readCharacteristic != null) {
            // Notifications are enabled locally, and on the peer by a queued descriptor write when
            // the descriptor at service.cccdUuid exists.
            gatt.setCharacteristicNotification(readCharacteristic, true);
            notifyDesc = readCharacteristic.getDescriptor(service.cccdUuid);
          }
          if (notifyDesc != null) {
            notifyDesc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gattOperation = new GattOperation(this);
            gattOperation.setType(OperationType.writeDescriptor);
            gattOperation.setDescriptor(notifyDesc);
            service.writeQueue.add(gattOperation);
            Log.i(BleScanHelper.TAG, "onServicesDiscovered - write descriptor added to pool");
          }
          if (writeCharacteristic != null && doRead) {
            gattOperation = new GattOperation(this);
            gattOperation.setType(OperationType.readCharacteristic);
            gattOperation.setUuid(writeCharacteristic.getUuid());
            service.writeQueue.add(gattOperation);
            Log.i(BleScanHelper.TAG, "onServicesDiscovered - read char added to pool: " + writeCharacteristic.getUuid().toString());
            hasOp = true;
          }
          if (readCharacteristic != null && fids != null && fids.size() > 0) {
            gattOperation = new GattOperation(this);
            gattOperation.setType(OperationType.readCharacteristic);
            gattOperation.setUuid(readCharacteristic.getUuid());
            service.writeQueue.add(gattOperation);
            Log.i(BleScanHelper.TAG, "onServicesDiscovered - read char added to pool: " + readCharacteristic.getUuid().toString());
            hasOp = true;
          }
          // Tells the listener about each known topic, with an empty text.
          if (fids != null && fids.size() > 0) {
            for (Object tid : fids.keySet())
              service.messageListener.onMessageQueued((String) tid, "");
          }
        }

      }
      // If none of the text, requestChar or notifyChar reads was queued, the peer is dropped; the
      // MTU and descriptor operations alone don't count.
      if(!hasOp) {
        Log.e(BleScanHelper.TAG, "onServicesDiscovered no service");
        gatt.disconnect();
      }
    } else {
      Log.e(BleScanHelper.TAG, "onServicesDiscovered received: " + status);
      gatt.disconnect();
    }
    // Advances the queue in both branches.
    service.writeQueue.executeNext();
  }

}
