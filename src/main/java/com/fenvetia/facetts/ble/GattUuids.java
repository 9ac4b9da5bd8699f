/*
 * Holds the UUID constants for the custom GATT service and its characteristics, which
 * ClientGattCallback matches against discovered, read and written characteristics.
 * serviceParcelUuid repeats serviceUuid as a ParcelUuid, and both strings must stay identical.
 */
package com.fenvetia.facetts.ble;

import android.os.ParcelUuid;

import java.util.UUID;

public class GattUuids {
  public static final UUID textChar = UUID.fromString("0F0BDAC9-D638-4D23-8B0C-08DEABEDBEB3");
  public static final UUID oldChar = UUID.fromString("1F0BDAC9-D638-4D23-8B0C-08DEABEDBEB3");
  public static final UUID requestChar = UUID.fromString("E00F8F3A-E633-41EC-9D06-88B8C836335E");
  public static final UUID serviceUuid = UUID.fromString("D217DFA9-2538-4CEC-B52F-D8020F5F62CA");
  public static final ParcelUuid serviceParcelUuid = ParcelUuid.fromString("D217DFA9-2538-4CEC-B52F-D8020F5F62CA");
  public static final UUID writeChar = UUID.fromString("8B58E288-67CC-45FE-9C44-BB901DFCBC4B");
  public static final UUID notifyChar = UUID.fromString("9791B0C3-5399-4163-A714-4BA84A7935CA");
}
