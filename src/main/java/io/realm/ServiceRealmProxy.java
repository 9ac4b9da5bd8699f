/*
 * Maps the Service model onto a Realm table. Static methods build the schema and the table, check
 * an existing table against the expected ten columns, copy unmanaged objects into a Realm, read
 * objects from JSON, insert rows through native table calls and make detached copies. Instance
 * methods are the managed getters and setters. Each accessor calls injectObjectContext while
 * proxyState is still null, so columnInfo and proxyState are filled from the object context that
 * BaseRealm holds at that moment. The four list fields link to BinaryAsset and RawDetail rows, and
 * each copy, insert and detach path hands their elements to the matching element proxy with the
 * same cache map.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.fenvetia.facetts.model.BinaryAsset;
import com.fenvetia.facetts.model.RawDetail;
import com.fenvetia.facetts.model.Service;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.LinkView;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.log.RealmLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each realmGet$ and realmSet$ override reads or writes the row held by proxyState. An instance is
 * therefore a live view of one row in class_Service rather than a holder of its own values.
 */
public class ServiceRealmProxy extends Service
        implements RealmObjectProxy, ServiceRealmProxyInterface
{

    /**
     * Holds the field names in schema order, which is also the column order used by initTable and
     * createRealmObjectSchema. The list is wrapped unmodifiable because getFieldNames hands out
     * this one shared instance.
     */
    private static final List FIELD_NAMES;

    static {
        final List fieldNames = new ArrayList();
        fieldNames.add("fid");
        fieldNames.add("binaryAssets");
        fieldNames.add("details");
        fieldNames.add("displayName");
        fieldNames.add("pseudonym");
        fieldNames.add("actionTalk");
        fieldNames.add("position");
        fieldNames.add("updated");
        fieldNames.add("descriptionI18n");
        fieldNames.add("titleI18n");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Holds the column indexes for this table, taken from the object context in
     * injectObjectContext. Every accessor finds its column here instead of looking it up by name.
     * It has no initializer, so a value set while the superclass constructor runs is not wiped
     * afterwards.
     */
    private ServiceRealmProxy$ServiceColumnInfo columnInfo;
    /**
     * Links this object to its Realm, its row, the accept-default-value flag and the excluded
     * fields. It is null until injectObjectContext runs, which is why every accessor checks it
     * first. Like columnInfo, it has no initializer, so state injected early survives the rest of
     * construction.
     */
    private ProxyState proxyState;
    /**
     * A wrapper over the binaryAssets link list, built on the first realmGet$binaryAssets and
     * returned on every later call. The three list fields below follow the same lazy pattern for
     * their own columns.
     */
    private RealmList binaryAssetsRealmList;
    private RealmList detailsRealmList;
    private RealmList descriptionI18nRealmList;
    private RealmList titleI18nRealmList;

    /**
     * Package-private, so only code in io.realm can construct a proxy. A setter reached from
     * Service's constructor runs before this body, finds proxyState null and injects the context
     * itself. The null check here then keeps that state instead of building a second ProxyState.
     */
    ServiceRealmProxy()
    {
        if (proxyState == null)
        {
            injectObjectContext();
        }
        // Ends the construction phase. After this call, setters take the branch that checks the
        // Realm and writes straight through the row. List setters also stop converting unmanaged
        // elements and instead reject them.
        proxyState.setConstructionFinished();
    }

    /**
     * Creates a new managed Service row and copies newObject's values into it, field by field. The
     * new object goes into cache before any list is walked, so a lookup that reaches newObject
     * again returns the row being built instead of starting another copy. List elements found in
     * cache are linked to their existing copies; the others go through copyOrUpdate of their
     * element proxy with the same cache and update flag. A null source list leaves the target list
     * as the new row has it.
     */
    public static Service copy(Realm realm, Service newObject, boolean update, Map cache)
    {
        // A source object already copied with this cache maps to its managed copy, so the copy is
        // returned at once and no second row is made.
        Service realmObject = (Service) cache.get(newObject);
        if (realmObject != null)
        {
            return realmObject;
        } else
        {
            // No field names are passed for exclusion, so all four list fields are filled by the
            // loops below.
            realmObject = realm.createObjectInternal(Service.class, false, Collections.emptyList());
            // The entry is stored before the lists are walked, so a path through child objects
            // that leads back to newObject resolves to this row instead of copying again.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((ServiceRealmProxyInterface) realmObject).realmSet$fid(((ServiceRealmProxyInterface) newObject).realmGet$fid());

            RealmList binaryAssetsList = ((ServiceRealmProxyInterface) newObject).realmGet$binaryAssets();
            if (binaryAssetsList != null)
            {
                // The getter on the managed object returns its live link list, so each add below
                // writes a link into the new row, in source order.
                RealmList binaryAssetsRealmList = ((ServiceRealmProxyInterface) realmObject).realmGet$binaryAssets();
                for (int i = 0; i < binaryAssetsList.size(); i++)
                {
                    BinaryAsset item = (BinaryAsset) binaryAssetsList.get(i);
                    // An element found in cache was already copied with this map, so it is linked
                    // to that copy instead of being copied again. An element repeated in the list,
                    // or shared with another list, therefore ends up as links to the same row when
                    // it is cached.
                    BinaryAsset cacheitem = (BinaryAsset) cache.get(item);
                    if (cacheitem != null)
                    {
                        binaryAssetsRealmList.add(cacheitem);
                    } else
                    {
                        // Passes update and cache through, so nested copies use the same map for
                        // de-duplication as this call does.
                        binaryAssetsRealmList.add(BinaryAssetRealmProxy.copyOrUpdate(realm, (BinaryAsset) binaryAssetsList.get(i), update, cache));
                    }
                }
            }

            // The details list repeats the binaryAssets steps but resolves its elements through
            // RawDetailRealmProxy.
            RealmList detailsList = ((ServiceRealmProxyInterface) newObject).realmGet$details();
            if (detailsList != null)
            {
                RealmList detailsRealmList = ((ServiceRealmProxyInterface) realmObject).realmGet$details();
                for (int i = 0; i < detailsList.size(); i++)
                {
                    RawDetail item = (RawDetail) detailsList.get(i);
                    RawDetail cacheitem = (RawDetail) cache.get(item);
                    if (cacheitem != null)
                    {
                        detailsRealmList.add(cacheitem);
                    } else
                    {
                        detailsRealmList.add(RawDetailRealmProxy.copyOrUpdate(realm, (RawDetail) detailsList.get(i), update, cache));
                    }
                }
            }

            ((ServiceRealmProxyInterface) realmObject).realmSet$displayName(((ServiceRealmProxyInterface) newObject).realmGet$displayName());
            ((ServiceRealmProxyInterface) realmObject).realmSet$pseudonym(((ServiceRealmProxyInterface) newObject).realmGet$pseudonym());
            ((ServiceRealmProxyInterface) realmObject).realmSet$actionTalk(((ServiceRealmProxyInterface) newObject).realmGet$actionTalk());
            ((ServiceRealmProxyInterface) realmObject).realmSet$position(((ServiceRealmProxyInterface) newObject).realmGet$position());
            ((ServiceRealmProxyInterface) realmObject).realmSet$updated(((ServiceRealmProxyInterface) newObject).realmGet$updated());

            // The descriptionI18n list is copied the same way, again with RawDetailRealmProxy and
            // the shared cache.
            RealmList descriptionI18nList = ((ServiceRealmProxyInterface) newObject).realmGet$descriptionI18n();
            if (descriptionI18nList != null)
            {
                RealmList descriptionI18nRealmList = ((ServiceRealmProxyInterface) realmObject).realmGet$descriptionI18n();
                for (int i = 0; i < descriptionI18nList.size(); i++)
                {
                    RawDetail item = (RawDetail) descriptionI18nList.get(i);
                    RawDetail cacheitem = (RawDetail) cache.get(item);
                    if (cacheitem != null)
                    {
                        descriptionI18nRealmList.add(cacheitem);
                    } else
                    {
                        descriptionI18nRealmList.add(RawDetailRealmProxy.copyOrUpdate(realm, (RawDetail) descriptionI18nList.get(i), update, cache));
                    }
                }
            }

            // The titleI18n list is the last of the four and follows the same pattern. A RawDetail
            // shared by details, descriptionI18n and titleI18n is looked up in the same cache each
            // time.
            RealmList titleI18nList = ((ServiceRealmProxyInterface) newObject).realmGet$titleI18n();
            if (titleI18nList != null)
            {
                RealmList titleI18nRealmList = ((ServiceRealmProxyInterface) realmObject).realmGet$titleI18n();
                for (int i = 0; i < titleI18nList.size(); i++)
                {
                    RawDetail item = (RawDetail) titleI18nList.get(i);
                    RawDetail cacheitem = (RawDetail) cache.get(item);
                    if (cacheitem != null)
                    {
                        titleI18nRealmList.add(cacheitem);
                    } else
                    {
                        titleI18nRealmList.add(RawDetailRealmProxy.copyOrUpdate(realm, (RawDetail) titleI18nList.get(i), update, cache));
                    }
                }
            }

        }
        // Holds either the cached copy found at the start or the newly built row.
        return realmObject;
    }

    /**
     * Entry point for putting a Service into this Realm. It rejects an object owned by a Realm on
     * another thread and returns an object already managed by a Realm at the same path unchanged.
     * It returns a cached copy when there is one and otherwise delegates to copy. The update flag
     * is only passed along to copy and from there to the element proxies.
     */
    public static Service copyOrUpdate(Realm realm, Service object, boolean
            update, Map cache)
    {
        // A managed object's Realm is compared by threadId. Realm instances are confined to their
        // thread, so an object bound to another thread is refused with IllegalArgumentException
        // before anything is read from it.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId)
        {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
                    " threads cannot be copied into this Realm instance.");
        }
        // An equal file path means the object already lives in this Realm, so nothing is copied
        // and the same reference comes back. A managed object from a different file on the same
        // thread passes this check and is copied.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath()))
        {
            return object;
        }
        final BaseRealm.RealmObjectContext objectContext = (BaseRealm.RealmObjectContext) BaseRealm.objectContext.get();
        Service realmObject = (Service) cache.get(object);
        if (realmObject != null)
        {
            return realmObject;
        } else
        {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Builds an unmanaged Service from a managed one, recursing into list elements until maxDepth.
     * The cache maps each managed object to a CacheData holding its unmanaged copy and the
     * smallest depth at which it was reached. Example with maxDepth 1: a Service detached at depth
     * 0 gets all four lists filled with element copies made at depth 1, while the same Service
     * detached with currentDepth 1 gets four null lists.
     */
    public static Service createDetachedCopy(Service realmObject, int currentDepth, int maxDepth,
                                             Map cache)
    {
        // Guards both the recursion depth and null input. The list loops below call children with
        // nextDepth no greater than maxDepth, so the depth branch is hit only when an outside
        // caller passes a currentDepth above maxDepth.
        if (currentDepth > maxDepth || realmObject == null)
        {
            return null;
        }
        RealmObjectProxy.CacheData<Service> cachedObject = (RealmObjectProxy.CacheData) cache.get(realmObject);
        Service unmanagedObject;
        if (cachedObject != null)
        {
            // A copy made at this depth or a shallower one already reaches at least as far into
            // the graph, so it is reused as it is. Example: an object cached with minDepth 1 and
            // reached again at depth 2 returns the cached copy unchanged.
            if (currentDepth >= cachedObject.minDepth)
            {
                return cachedObject.object;
            } else
            {
                // The object is reached at a shallower depth than before, for example depth 0
                // after depth 2. The same unmanaged instance is refilled below so it can hold
                // deeper lists, and minDepth is lowered to record that. References already handed
                // out see the refilled fields.
                unmanagedObject = cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        } else
        {
            // On the first visit, the empty copy is cached before its fields are filled. A cycle
            // that leads back to this Service then finds the copy and stops there.
            unmanagedObject = new Service();
            cache.put(realmObject, new RealmObjectProxy.CacheData(currentDepth, unmanagedObject));
        }

        ((ServiceRealmProxyInterface) unmanagedObject).realmSet$fid(((ServiceRealmProxyInterface) realmObject).realmGet$fid());

        // At the depth limit the list is set to null rather than empty, so a detached copy shows
        // where traversal stopped. Below the limit, each element is detached at currentDepth + 1.
        // The other three lists follow the same rule.
        if (currentDepth == maxDepth)
        {
            ((ServiceRealmProxyInterface) unmanagedObject).realmSet$binaryAssets(null);
        } else
        {
            RealmList managedbinaryAssetsList = ((ServiceRealmProxyInterface) realmObject).realmGet$binaryAssets();
            // The new unmanaged list is attached first and then filled in place. The loop reads
            // its size once, from the managed list.
            RealmList binaryAssetsList = new RealmList();
            ((ServiceRealmProxyInterface) unmanagedObject).realmSet$binaryAssets(binaryAssetsList);
            int nextDepth = currentDepth + 1;
            int size = managedbinaryAssetsList.size();
            for (int i = 0; i < size; i++)
            {
                // A null returned by the element proxy is added as is, so the detached list keeps
                // the same length and order as the managed one.
                BinaryAsset item = BinaryAssetRealmProxy.createDetachedCopy((BinaryAsset) managedbinaryAssetsList.get(i), nextDepth, maxDepth, cache);
                binaryAssetsList.add(item);
            }
        }

        if (currentDepth == maxDepth)
        {
            ((ServiceRealmProxyInterface) unmanagedObject).realmSet$details(null);
        } else
        {
            // The details list uses RawDetailRealmProxy.createDetachedCopy with the same depth
            // rule and cache.
            RealmList manageddetailsList = ((ServiceRealmProxyInterface) realmObject).realmGet$details();
            RealmList detailsList = new RealmList();
            ((ServiceRealmProxyInterface) unmanagedObject).realmSet$details(detailsList);
            int nextDepth = currentDepth + 1;
            int size = manageddetailsList.size();
            for (int i = 0; i < size; i++)
            {
                RawDetail item = RawDetailRealmProxy.createDetachedCopy((RawDetail) manageddetailsList.get(i), nextDepth, maxDepth, cache);
                detailsList.add(item);
            }
        }

        ((ServiceRealmProxyInterface) unmanagedObject).realmSet$displayName(((ServiceRealmProxyInterface) realmObject).realmGet$displayName());
        ((ServiceRealmProxyInterface) unmanagedObject).realmSet$pseudonym(((ServiceRealmProxyInterface) realmObject).realmGet$pseudonym());
        ((ServiceRealmProxyInterface) unmanagedObject).realmSet$actionTalk(((ServiceRealmProxyInterface) realmObject).realmGet$actionTalk());
        ((ServiceRealmProxyInterface) unmanagedObject).realmSet$position(((ServiceRealmProxyInterface) realmObject).realmGet$position());
        ((ServiceRealmProxyInterface) unmanagedObject).realmSet$updated(((ServiceRealmProxyInterface) realmObject).realmGet$updated());

        if (currentDepth == maxDepth)
        {
            ((ServiceRealmProxyInterface) unmanagedObject).realmSet$descriptionI18n(null);
        } else
        {
            // The descriptionI18n list is detached the same way. A RawDetail that also appears in
            // details is found in cache and shares one unmanaged copy if its cached depth allows
            // it.
            RealmList manageddescriptionI18nList = ((ServiceRealmProxyInterface) realmObject).realmGet$descriptionI18n();
            RealmList descriptionI18nList = new RealmList();
            ((ServiceRealmProxyInterface) unmanagedObject).realmSet$descriptionI18n(descriptionI18nList);
            int nextDepth = currentDepth + 1;
            int size = manageddescriptionI18nList.size();
            for (int i = 0; i < size; i++)
            {
                RawDetail item = RawDetailRealmProxy.createDetachedCopy((RawDetail) manageddescriptionI18nList.get(i), nextDepth, maxDepth, cache);
                descriptionI18nList.add(item);
            }
        }

        if (currentDepth == maxDepth)
        {
            ((ServiceRealmProxyInterface) unmanagedObject).realmSet$titleI18n(null);
        } else
        {
            // The titleI18n list is the last of the four and follows the same depth rule.
            RealmList managedtitleI18nList = ((ServiceRealmProxyInterface) realmObject).realmGet$titleI18n();
            RealmList titleI18nList = new RealmList();
            ((ServiceRealmProxyInterface) unmanagedObject).realmSet$titleI18n(titleI18nList);
            int nextDepth = currentDepth + 1;
            int size = managedtitleI18nList.size();
            for (int i = 0; i < size; i++)
            {
                RawDetail item = RawDetailRealmProxy.createDetachedCopy((RawDetail) managedtitleI18nList.get(i), nextDepth, maxDepth, cache);
                titleI18nList.add(item);
            }
        }

        // The same unmanaged instance stays in cache, so later lookups at an equal or greater
        // depth share it.
        return unmanagedObject;
    }

    /**
     * Creates one managed Service from a JSONObject. Keys present in the JSON are applied, and
     * absent keys leave the value the row got when it was created. A JSON null on a string or list
     * field sets null, which empties a list, while a null on actionTalk, position or updated
     * throws IllegalArgumentException. Each call creates a new Service row; the update flag is
     * passed only to the nested BinaryAsset and RawDetail calls.
     */
    @SuppressWarnings("cast")
    public static Service createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean
            update) throws JSONException
    {
        // List keys present in the JSON are excluded at creation, so the list setters return early
        // for them while the object is under construction. The loops below then fill those lists
        // from the JSON. The capacity of 4 matches the four list fields.
        final List excludeFields = new ArrayList(4);
        if (json.has("binaryAssets"))
        {
            excludeFields.add("binaryAssets");
        }
        if (json.has("details"))
        {
            excludeFields.add("details");
        }
        if (json.has("descriptionI18n"))
        {
            excludeFields.add("descriptionI18n");
        }
        if (json.has("titleI18n"))
        {
            excludeFields.add("titleI18n");
        }
        // Any JSON key below that is absent leaves the value the row received here.
        Service obj = realm.createObjectInternal(Service.class, true, excludeFields);
        // fid is a non-nullable column, so a JSON null here reaches realmSet$fid(null), which
        // throws IllegalArgumentException.
        if (json.has("fid"))
        {
            if (json.isNull("fid"))
            {
                ((ServiceRealmProxyInterface) obj).realmSet$fid(null);
            } else
            {
                ((ServiceRealmProxyInterface) obj).realmSet$fid((String) json.getString("fid"));
            }
        }
        if (json.has("binaryAssets"))
        {
            if (json.isNull("binaryAssets"))
            {
                ((ServiceRealmProxyInterface) obj).realmSet$binaryAssets(null);
            } else
            {
                ((ServiceRealmProxyInterface) obj).realmGet$binaryAssets().clear();
                // The existing list was cleared first, so the JSON array replaces the list rather
                // than extending it. Each element is created through BinaryAssetRealmProxy and
                // linked in array order, so an array of two objects gives a list of two links.
                JSONArray array = json.getJSONArray("binaryAssets");
                for (int i = 0; i < array.length(); i++)
                {
                    BinaryAsset item = BinaryAssetRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((ServiceRealmProxyInterface) obj).realmGet$binaryAssets().add(item);
                }
            }
        }
        if (json.has("details"))
        {
            if (json.isNull("details"))
            {
                ((ServiceRealmProxyInterface) obj).realmSet$details(null);
            } else
            {
                ((ServiceRealmProxyInterface) obj).realmGet$details().clear();
                // details, descriptionI18n and titleI18n follow the same clear-then-append pattern
                // through RawDetailRealmProxy.
                JSONArray array = json.getJSONArray("details");
                for (int i = 0; i < array.length(); i++)
                {
                    RawDetail item = RawDetailRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((ServiceRealmProxyInterface) obj).realmGet$details().add(item);
                }
            }
        }
        // The string fields displayName and pseudonym are nullable, so a JSON null is stored as
        // null instead of throwing.
        if (json.has("displayName"))
        {
            if (json.isNull("displayName"))
            {
                ((ServiceRealmProxyInterface) obj).realmSet$displayName(null);
            } else
            {
                ((ServiceRealmProxyInterface) obj).realmSet$displayName((String) json.getString("displayName"));
            }
        }
        if (json.has("pseudonym"))
        {
            if (json.isNull("pseudonym"))
            {
                ((ServiceRealmProxyInterface) obj).realmSet$pseudonym(null);
            } else
            {
                ((ServiceRealmProxyInterface) obj).realmSet$pseudonym((String) json.getString("pseudonym"));
            }
        }
        // The three primitive fields reject JSON null because their columns are not nullable.
        // getBoolean and getInt throw JSONException when the value cannot be converted to the
        // needed type.
        if (json.has("actionTalk"))
        {
            if (json.isNull("actionTalk"))
            {
                throw new IllegalArgumentException("Trying to set non-nullable field 'actionTalk' to null.");
            } else
            {
                ((ServiceRealmProxyInterface) obj).realmSet$actionTalk((boolean) json.getBoolean("actionTalk"));
            }
        }
        // getInt turns numeric JSON into an int, so a fractional value such as 2.7 is stored as 2.
        if (json.has("position"))
        {
            if (json.isNull("position"))
            {
                throw new IllegalArgumentException("Trying to set non-nullable field 'position' to null.");
            } else
            {
                ((ServiceRealmProxyInterface) obj).realmSet$position((int) json.getInt("position"));
            }
        }
        if (json.has("updated"))
        {
            if (json.isNull("updated"))
            {
                throw new IllegalArgumentException("Trying to set non-nullable field 'updated' to null.");
            } else
            {
                ((ServiceRealmProxyInterface) obj).realmSet$updated((boolean) json.getBoolean("updated"));
            }
        }
        if (json.has("descriptionI18n"))
        {
            if (json.isNull("descriptionI18n"))
            {
                ((ServiceRealmProxyInterface) obj).realmSet$descriptionI18n(null);
            } else
            {
                ((ServiceRealmProxyInterface) obj).realmGet$descriptionI18n().clear();
                JSONArray array = json.getJSONArray("descriptionI18n");
                for (int i = 0; i < array.length(); i++)
                {
                    RawDetail item = RawDetailRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((ServiceRealmProxyInterface) obj).realmGet$descriptionI18n().add(item);
                }
            }
        }
        if (json.has("titleI18n"))
        {
            if (json.isNull("titleI18n"))
            {
                ((ServiceRealmProxyInterface) obj).realmSet$titleI18n(null);
            } else
            {
                ((ServiceRealmProxyInterface) obj).realmGet$titleI18n().clear();
                JSONArray array = json.getJSONArray("titleI18n");
                for (int i = 0; i < array.length(); i++)
                {
                    RawDetail item = RawDetailRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((ServiceRealmProxyInterface) obj).realmGet$titleI18n().add(item);
                }
            }
        }
        // Returns a managed object reflecting its row after all keys have been applied.
        return obj;
    }

    /**
     * Registers the Service class in realmSchema when it is missing, with ten properties in
     * FIELD_NAMES order. BinaryAsset and RawDetail are created first when a list property needs
     * them as its element type. If Service already exists, its schema is returned as it stands,
     * without checking its properties.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema)
    {
        if (!realmSchema.contains("Service"))
        {
            RealmObjectSchema realmObjectSchema = realmSchema.create("Service");
            // fid is declared required (non-null), not a primary key and not indexed. displayName
            // and pseudonym below are the only optional properties.
            realmObjectSchema.add(new Property("fid", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
            // The element class must exist before a list property can reference it through
            // realmSchema.get, so it is created on demand. The later RawDetail checks then find it
            // present and do nothing.
            if (!realmSchema.contains("BinaryAsset"))
            {
                BinaryAssetRealmProxy.createRealmObjectSchema(realmSchema);
            }
            realmObjectSchema.add(new Property("binaryAssets", RealmFieldType.LIST, realmSchema.get("BinaryAsset")));
            if (!realmSchema.contains("RawDetail"))
            {
                RawDetailRealmProxy.createRealmObjectSchema(realmSchema);
            }
            realmObjectSchema.add(new Property("details", RealmFieldType.LIST, realmSchema.get("RawDetail")));
            realmObjectSchema.add(new Property("displayName", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            realmObjectSchema.add(new Property("pseudonym", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            // The three primitive properties are marked required, matching the non-nullable
            // columns that initTable creates and that validateTable expects.
            realmObjectSchema.add(new Property("actionTalk", RealmFieldType.BOOLEAN, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
            realmObjectSchema.add(new Property("position", RealmFieldType.INTEGER, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
            realmObjectSchema.add(new Property("updated", RealmFieldType.BOOLEAN, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
            if (!realmSchema.contains("RawDetail"))
            {
                RawDetailRealmProxy.createRealmObjectSchema(realmSchema);
            }
            realmObjectSchema.add(new Property("descriptionI18n", RealmFieldType.LIST, realmSchema.get("RawDetail")));
            if (!realmSchema.contains("RawDetail"))
            {
                RawDetailRealmProxy.createRealmObjectSchema(realmSchema);
            }
            realmObjectSchema.add(new Property("titleI18n", RealmFieldType.LIST, realmSchema.get("RawDetail")));
            return realmObjectSchema;
        }
        return realmSchema.get("Service");
    }

    /**
     * Reads one JSON object from the stream into an unmanaged Service, then stores it with
     * copyToRealm, so the Service itself is written only after its whole object has been read.
     * Unknown names are skipped. List elements come from the createUsingJsonStream method of the
     * element proxy, which shares this reader and must consume exactly one array element per call
     * for the hasNext loop to work. TargetApi(11) matches the API level where
     * android.util.JsonReader first appears.
     */
    @SuppressWarnings("cast")
    @TargetApi(11)
    public static Service createUsingJsonStream(Realm realm, JsonReader reader) throws
            IOException
    {
        // Values are collected on this unmanaged instance and stored only by the copyToRealm call
        // at the end.
        Service obj = new Service();
        reader.beginObject();
        while (reader.hasNext())
        {
            String name = reader.nextName();
            if (name.equals("fid"))
            {
                if (reader.peek() == JsonToken.NULL)
                {
                    // A null token must still be consumed with skipValue. Otherwise the reader
                    // would stay on the value and the next nextName call would fail.
                    reader.skipValue();
                    ((ServiceRealmProxyInterface) obj).realmSet$fid(null);
                } else
                {
                    ((ServiceRealmProxyInterface) obj).realmSet$fid((String) reader.nextString());
                }
            } else if (name.equals("binaryAssets"))
            {
                if (reader.peek() == JsonToken.NULL)
                {
                    reader.skipValue();
                    ((ServiceRealmProxyInterface) obj).realmSet$binaryAssets(null);
                } else
                {
                    ((ServiceRealmProxyInterface) obj).realmSet$binaryAssets(new RealmList());
                    // A non-null value must be a JSON array, because beginArray throws otherwise.
                    // A new unmanaged RealmList is set first, and each element read is appended to
                    // it through the getter.
                    reader.beginArray();
                    while (reader.hasNext())
                    {
                        BinaryAsset item = BinaryAssetRealmProxy.createUsingJsonStream(realm, reader);
                        ((ServiceRealmProxyInterface) obj).realmGet$binaryAssets().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("details"))
            {
                if (reader.peek() == JsonToken.NULL)
                {
                    reader.skipValue();
                    ((ServiceRealmProxyInterface) obj).realmSet$details(null);
                } else
                {
                    ((ServiceRealmProxyInterface) obj).realmSet$details(new RealmList());
                    reader.beginArray();
                    while (reader.hasNext())
                    {
                        RawDetail item = RawDetailRealmProxy.createUsingJsonStream(realm, reader);
                        ((ServiceRealmProxyInterface) obj).realmGet$details().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("displayName"))
            {
                if (reader.peek() == JsonToken.NULL)
                {
                    reader.skipValue();
                    ((ServiceRealmProxyInterface) obj).realmSet$displayName(null);
                } else
                {
                    ((ServiceRealmProxyInterface) obj).realmSet$displayName((String) reader.nextString());
                }
            } else if (name.equals("pseudonym"))
            {
                if (reader.peek() == JsonToken.NULL)
                {
                    reader.skipValue();
                    ((ServiceRealmProxyInterface) obj).realmSet$pseudonym(null);
                } else
                {
                    ((ServiceRealmProxyInterface) obj).realmSet$pseudonym((String) reader.nextString());
                }
            } else if (name.equals("actionTalk"))
            {
                if (reader.peek() == JsonToken.NULL)
                {
                    reader.skipValue();
                    // skipValue consumes the null before the throw, but the exception still stops
                    // reading, leaving the reader partway through the object and nothing stored.
                    throw new IllegalArgumentException("Trying to set non-nullable field 'actionTalk' to null.");
                } else
                {
                    ((ServiceRealmProxyInterface) obj).realmSet$actionTalk((boolean) reader.nextBoolean());
                }
            } else if (name.equals("position"))
            {
                // nextInt throws NumberFormatException when the number does not fit an int
                // exactly, for example 3.5 or 3000000000.
                if (reader.peek() == JsonToken.NULL)
                {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'position' to null.");
                } else
                {
                    ((ServiceRealmProxyInterface) obj).realmSet$position((int) reader.nextInt());
                }
            } else if (name.equals("updated"))
            {
                if (reader.peek() == JsonToken.NULL)
                {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'updated' to null.");
                } else
                {
                    ((ServiceRealmProxyInterface) obj).realmSet$updated((boolean) reader.nextBoolean());
                }
            } else if (name.equals("descriptionI18n"))
            {
                if (reader.peek() == JsonToken.NULL)
                {
                    reader.skipValue();
                    ((ServiceRealmProxyInterface) obj).realmSet$descriptionI18n(null);
                } else
                {
                    ((ServiceRealmProxyInterface) obj).realmSet$descriptionI18n(new RealmList());
                    reader.beginArray();
                    while (reader.hasNext())
                    {
                        RawDetail item = RawDetailRealmProxy.createUsingJsonStream(realm, reader);
                        ((ServiceRealmProxyInterface) obj).realmGet$descriptionI18n().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("titleI18n"))
            {
                if (reader.peek() == JsonToken.NULL)
                {
                    reader.skipValue();
                    ((ServiceRealmProxyInterface) obj).realmSet$titleI18n(null);
                } else
                {
                    ((ServiceRealmProxyInterface) obj).realmSet$titleI18n(new RealmList());
                    reader.beginArray();
                    while (reader.hasNext())
                    {
                        RawDetail item = RawDetailRealmProxy.createUsingJsonStream(realm, reader);
                        ((ServiceRealmProxyInterface) obj).realmGet$titleI18n().add(item);
                    }
                    reader.endArray();
                }
            } else
            {
                // Names that are not Service fields are skipped together with their whole value,
                // including nested objects or arrays, so extra keys in the input do not cause an
                // error.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Returns the managed copy made by copyToRealm, not obj itself.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns the same unmodifiable list on every call, so a caller that tries to change it gets
     * an exception.
     */
    public static List getFieldNames()
    {
        return FIELD_NAMES;
    }

    /**
     * The internal table name is the class name with the class_ prefix, the same name that
     * initTable and validateTable use.
     */
    public static String getTableName()
    {
        return "class_Service";
    }

    /**
     * Creates class_Service with its ten columns when it does not exist yet, creating the linked
     * BinaryAsset and RawDetail tables first when a link column needs them. An existing table is
     * returned without changes. The column order is fid, binaryAssets, details, displayName,
     * pseudonym, actionTalk, position, updated, descriptionI18n, titleI18n, the same as
     * FIELD_NAMES.
     */
    public static Table initTable(SharedRealm sharedRealm)
    {
        if (!sharedRealm.hasTable("class_Service"))
        {
            // Because hasTable was false, getTable here yields a new empty table, and the columns
            // are then added one by one.
            Table table = sharedRealm.getTable("class_Service");
            // fid is created non-nullable, and only the two display strings below are nullable.
            table.addColumn(RealmFieldType.STRING, "fid", Table.NOT_NULLABLE);
            // A link column needs its target table to exist, so that table is initialised first.
            // The later RawDetail checks find it present and skip the call.
            if (!sharedRealm.hasTable("class_BinaryAsset"))
            {
                BinaryAssetRealmProxy.initTable(sharedRealm);
            }
            table.addColumnLink(RealmFieldType.LIST, "binaryAssets", sharedRealm.getTable("class_BinaryAsset"));
            if (!sharedRealm.hasTable("class_RawDetail"))
            {
                RawDetailRealmProxy.initTable(sharedRealm);
            }
            table.addColumnLink(RealmFieldType.LIST, "details", sharedRealm.getTable("class_RawDetail"));
            table.addColumn(RealmFieldType.STRING, "displayName", Table.NULLABLE);
            table.addColumn(RealmFieldType.STRING, "pseudonym", Table.NULLABLE);
            table.addColumn(RealmFieldType.BOOLEAN, "actionTalk", Table.NOT_NULLABLE);
            table.addColumn(RealmFieldType.INTEGER, "position", Table.NOT_NULLABLE);
            table.addColumn(RealmFieldType.BOOLEAN, "updated", Table.NOT_NULLABLE);
            if (!sharedRealm.hasTable("class_RawDetail"))
            {
                RawDetailRealmProxy.initTable(sharedRealm);
            }
            table.addColumnLink(RealmFieldType.LIST, "descriptionI18n", sharedRealm.getTable("class_RawDetail"));
            if (!sharedRealm.hasTable("class_RawDetail"))
            {
                RawDetailRealmProxy.initTable(sharedRealm);
            }
            table.addColumnLink(RealmFieldType.LIST, "titleI18n", sharedRealm.getTable("class_RawDetail"));
            table.setPrimaryKey("");
            return table;
        }
        return sharedRealm.getTable("class_Service");
    }

    /**
     * Writes object as a new row through the native table API without building a proxy object, and
     * returns the row index. An object already managed by a Realm at this path is not written
     * again; its row index is returned. Null strings are left unwritten on the new row. Lists
     * become links to rows that are found in cache or inserted now through the element proxy's
     * insert. The cache maps each written model object to its row index as a Long.
     */
    public static long insert(Realm realm, Service object, Map cache)
    {
        // A matching path means the row already exists in this file, so its index is returned and
        // no row is added.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath()))
        {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        long tableNativePtr = realm.getTable(Service.class).getNativeTablePointer();
        ServiceRealmProxy$ServiceColumnInfo columnInfo = (ServiceRealmProxy$ServiceColumnInfo) realm.schema.getColumnInfo(Service.class);
        // Adds exactly one empty row. Any column not written below keeps the value an empty row
        // has.
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1L);
        // The row index is cached before the lists are written, so later lookups with this cache
        // find this row, including the skip check in the batch insert.
        cache.put(object, rowIndex);
        String fidValue = ((ServiceRealmProxyInterface) object).realmGet$fid();
        // A null fid is not written at all here. insertOrUpdate writes an explicit null in the
        // same case.
        if (fidValue != null)
        {
            Table.nativeSetString(tableNativePtr, columnInfo.fidIndex, rowIndex, fidValue, false);
        }

        RealmList binaryAssetsList = ((ServiceRealmProxyInterface) object).realmGet$binaryAssets();
        if (binaryAssetsList != null)
        {
            // nativeGetLinkView returns a native handle to this row's link list. Each handle
            // opened in this method is closed with nativeClose after its elements are added.
            long binaryAssetsLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.binaryAssetsIndex, rowIndex);
            for (BinaryAsset item : (Iterable<BinaryAsset>) binaryAssetsList)
            {
                // A cached Long is the row of an element already written with this map, so it is
                // linked without inserting. Example: an element cached at row 7 adds link 7.
                // Otherwise the element is inserted now and its new row index is linked.
                Long itemIndex = (Long) cache.get(item);
                if (itemIndex == null)
                {
                    itemIndex = BinaryAssetRealmProxy.insert(realm, item, cache);
                }
                LinkView.nativeAdd(binaryAssetsLinkViewPtr, itemIndex);
            }
            LinkView.nativeClose(binaryAssetsLinkViewPtr);
        }

        RealmList detailsList = ((ServiceRealmProxyInterface) object).realmGet$details();
        if (detailsList != null)
        {
            long detailsLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.detailsIndex, rowIndex);
            for (RawDetail item : (Iterable<RawDetail>) detailsList)
            {
                Long itemIndex = (Long) cache.get(item);
                if (itemIndex == null)
                {
                    itemIndex = RawDetailRealmProxy.insert(realm, item, cache);
                }
                LinkView.nativeAdd(detailsLinkViewPtr, itemIndex);
            }
            LinkView.nativeClose(detailsLinkViewPtr);
        }

        String displayNameValue = ((ServiceRealmProxyInterface) object).realmGet$displayName();
        if (displayNameValue != null)
        {
            Table.nativeSetString(tableNativePtr, columnInfo.displayNameIndex, rowIndex, displayNameValue, false);
        }
        String pseudonymValue = ((ServiceRealmProxyInterface) object).realmGet$pseudonym();
        if (pseudonymValue != null)
        {
            Table.nativeSetString(tableNativePtr, columnInfo.pseudonymIndex, rowIndex, pseudonymValue, false);
        }
        // The primitive columns are written unconditionally, since their getters return primitives
        // that cannot be null.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.actionTalkIndex, rowIndex, ((ServiceRealmProxyInterface) object).realmGet$actionTalk(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.positionIndex, rowIndex, ((ServiceRealmProxyInterface) object).realmGet$position(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.updatedIndex, rowIndex, ((ServiceRealmProxyInterface) object).realmGet$updated(), false);

        RealmList descriptionI18nList = ((ServiceRealmProxyInterface) object).realmGet$descriptionI18n();
        if (descriptionI18nList != null)
        {
            long descriptionI18nLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.descriptionI18nIndex, rowIndex);
            for (RawDetail item : (Iterable<RawDetail>) descriptionI18nList)
            {
                Long itemIndex = (Long) cache.get(item);
                if (itemIndex == null)
                {
                    itemIndex = RawDetailRealmProxy.insert(realm, item, cache);
                }
                LinkView.nativeAdd(descriptionI18nLinkViewPtr, itemIndex);
            }
            LinkView.nativeClose(descriptionI18nLinkViewPtr);
        }

        RealmList titleI18nList = ((ServiceRealmProxyInterface) object).realmGet$titleI18n();
        if (titleI18nList != null)
        {
            long titleI18nLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.titleI18nIndex, rowIndex);
            for (RawDetail item : (Iterable<RawDetail>) titleI18nList)
            {
                Long itemIndex = (Long) cache.get(item);
                if (itemIndex == null)
                {
                    itemIndex = RawDetailRealmProxy.insert(realm, item, cache);
                }
                LinkView.nativeAdd(titleI18nLinkViewPtr, itemIndex);
            }
            LinkView.nativeClose(titleI18nLinkViewPtr);
        }
        return rowIndex;
    }

    /**
     * Batch form of insert. It fetches the table pointer and column indexes once, then writes each
     * object from the iterator the way the single-object insert does. An object already in cache
     * is skipped, and an object managed by a Realm at this path only has its existing row index
     * recorded. Nothing is returned; the row indexes are left in cache.
     */
    public static void insert(Realm realm, Iterator objects, Map cache)
    {
        long tableNativePtr = realm.getTable(Service.class).getNativeTablePointer();
        ServiceRealmProxy$ServiceColumnInfo columnInfo = (ServiceRealmProxy$ServiceColumnInfo) realm.schema.getColumnInfo(Service.class);
        while (objects.hasNext())
        {
            Service object = (Service) objects.next();
            // Skips an object already written with this cache, so a Service that appears twice in
            // the iterator yields only one row.
            if (cache.containsKey(object))
            {
                continue;
            }
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath()))
            {
                // The existing row index is recorded so that a later appearance of the same object
                // in the iterator is caught by the check above.
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            // From here each object is written exactly as the single-object insert writes it. A
            // change to the columns must be made in both places.
            long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1L);
            cache.put(object, rowIndex);
            String fidValue = ((ServiceRealmProxyInterface) object).realmGet$fid();
            if (fidValue != null)
            {
                Table.nativeSetString(tableNativePtr, columnInfo.fidIndex, rowIndex, fidValue, false);
            }

            RealmList binaryAssetsList = ((ServiceRealmProxyInterface) object).realmGet$binaryAssets();
            if (binaryAssetsList != null)
            {
                long binaryAssetsLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.binaryAssetsIndex, rowIndex);
                for (BinaryAsset item : (Iterable<BinaryAsset>) binaryAssetsList)
                {
                    Long itemIndex = (Long) cache.get(item);
                    if (itemIndex == null)
                    {
                        itemIndex = BinaryAssetRealmProxy.insert(realm, item, cache);
                    }
                    LinkView.nativeAdd(binaryAssetsLinkViewPtr, itemIndex);
                }
                LinkView.nativeClose(binaryAssetsLinkViewPtr);
            }

            RealmList detailsList = ((ServiceRealmProxyInterface) object).realmGet$details();
            if (detailsList != null)
            {
                long detailsLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.detailsIndex, rowIndex);
                for (RawDetail item : (Iterable<RawDetail>) detailsList)
                {
                    Long itemIndex = (Long) cache.get(item);
                    if (itemIndex == null)
                    {
                        itemIndex = RawDetailRealmProxy.insert(realm, item, cache);
                    }
                    LinkView.nativeAdd(detailsLinkViewPtr, itemIndex);
                }
                LinkView.nativeClose(detailsLinkViewPtr);
            }

            String displayNameValue = ((ServiceRealmProxyInterface) object).realmGet$displayName();
            if (displayNameValue != null)
            {
                Table.nativeSetString(tableNativePtr, columnInfo.displayNameIndex, rowIndex, displayNameValue, false);
            }
            String pseudonymValue = ((ServiceRealmProxyInterface) object).realmGet$pseudonym();
            if (pseudonymValue != null)
            {
                Table.nativeSetString(tableNativePtr, columnInfo.pseudonymIndex, rowIndex, pseudonymValue, false);
            }
            Table.nativeSetBoolean(tableNativePtr, columnInfo.actionTalkIndex, rowIndex, ((ServiceRealmProxyInterface) object).realmGet$actionTalk(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.positionIndex, rowIndex, ((ServiceRealmProxyInterface) object).realmGet$position(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.updatedIndex, rowIndex, ((ServiceRealmProxyInterface) object).realmGet$updated(), false);

            RealmList descriptionI18nList = ((ServiceRealmProxyInterface) object).realmGet$descriptionI18n();
            if (descriptionI18nList != null)
            {
                long descriptionI18nLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.descriptionI18nIndex, rowIndex);
                for (RawDetail item : (Iterable<RawDetail>) descriptionI18nList)
                {
                    Long itemIndex = (Long) cache.get(item);
                    if (itemIndex == null)
                    {
                        itemIndex = RawDetailRealmProxy.insert(realm, item, cache);
                    }
                    LinkView.nativeAdd(descriptionI18nLinkViewPtr, itemIndex);
                }
                LinkView.nativeClose(descriptionI18nLinkViewPtr);
            }

            RealmList titleI18nList = ((ServiceRealmProxyInterface) object).realmGet$titleI18n();
            if (titleI18nList != null)
            {
                long titleI18nLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.titleI18nIndex, rowIndex);
                for (RawDetail item : (Iterable<RawDetail>) titleI18nList)
                {
                    Long itemIndex = (Long) cache.get(item);
                    if (itemIndex == null)
                    {
                        itemIndex = RawDetailRealmProxy.insert(realm, item, cache);
                    }
                    LinkView.nativeAdd(titleI18nLinkViewPtr, itemIndex);
                }
                LinkView.nativeClose(titleI18nLinkViewPtr);
            }
        }
    }

    /**
     * Like insert, it adds a new row for an object that is not managed by a Realm at this path and
     * returns its index. It differs in that every column is written explicitly: null strings
     * become nulls, and each link list is cleared before it is filled. List elements not found in
     * cache go through insertOrUpdate of their element proxy instead of insert.
     */
    public static long insertOrUpdate(Realm realm, Service object, Map cache)
    {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath()))
        {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        long tableNativePtr = realm.getTable(Service.class).getNativeTablePointer();
        ServiceRealmProxy$ServiceColumnInfo columnInfo = (ServiceRealmProxy$ServiceColumnInfo) realm.schema.getColumnInfo(Service.class);
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1L);
        cache.put(object, rowIndex);
        String fidValue = ((ServiceRealmProxyInterface) object).realmGet$fid();
        if (fidValue != null)
        {
            Table.nativeSetString(tableNativePtr, columnInfo.fidIndex, rowIndex, fidValue, false);
        } else
        {
            Table.nativeSetNull(tableNativePtr, columnInfo.fidIndex, rowIndex, false);
        }

        // The link list handle is opened and cleared even when the source list is null, so a null
        // list results in an empty link list. The handle is closed after the optional fill.
        long binaryAssetsLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.binaryAssetsIndex, rowIndex);
        LinkView.nativeClear(binaryAssetsLinkViewPtr);
        RealmList binaryAssetsList = ((ServiceRealmProxyInterface) object).realmGet$binaryAssets();
        if (binaryAssetsList != null)
        {
            for (BinaryAsset item : (Iterable<BinaryAsset>) binaryAssetsList)
            {
                Long itemIndex = (Long) cache.get(item);
                if (itemIndex == null)
                {
                    // Uncached elements go through BinaryAssetRealmProxy.insertOrUpdate, so the
                    // nested objects are written in the same mode as this call.
                    itemIndex = BinaryAssetRealmProxy.insertOrUpdate(realm, item, cache);
                }
                LinkView.nativeAdd(binaryAssetsLinkViewPtr, itemIndex);
            }
        }
        LinkView.nativeClose(binaryAssetsLinkViewPtr);

        // details, descriptionI18n and titleI18n below follow the same open, clear, fill and close
        // sequence through RawDetailRealmProxy.insertOrUpdate.
        long detailsLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.detailsIndex, rowIndex);
        LinkView.nativeClear(detailsLinkViewPtr);
        RealmList detailsList = ((ServiceRealmProxyInterface) object).realmGet$details();
        if (detailsList != null)
        {
            for (RawDetail item : (Iterable<RawDetail>) detailsList)
            {
                Long itemIndex = (Long) cache.get(item);
                if (itemIndex == null)
                {
                    itemIndex = RawDetailRealmProxy.insertOrUpdate(realm, item, cache);
                }
                LinkView.nativeAdd(detailsLinkViewPtr, itemIndex);
            }
        }
        LinkView.nativeClose(detailsLinkViewPtr);

        String displayNameValue = ((ServiceRealmProxyInterface) object).realmGet$displayName();
        if (displayNameValue != null)
        {
            Table.nativeSetString(tableNativePtr, columnInfo.displayNameIndex, rowIndex, displayNameValue, false);
        } else
        {
            // A null displayName is written as an explicit null, where insert would leave the
            // column untouched.
            Table.nativeSetNull(tableNativePtr, columnInfo.displayNameIndex, rowIndex, false);
        }
        String pseudonymValue = ((ServiceRealmProxyInterface) object).realmGet$pseudonym();
        if (pseudonymValue != null)
        {
            Table.nativeSetString(tableNativePtr, columnInfo.pseudonymIndex, rowIndex, pseudonymValue, false);
        } else
        {
            Table.nativeSetNull(tableNativePtr, columnInfo.pseudonymIndex, rowIndex, false);
        }
        // The primitive columns are written the same way as in insert, because they have no null
        // case.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.actionTalkIndex, rowIndex, ((ServiceRealmProxyInterface) object).realmGet$actionTalk(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.positionIndex, rowIndex, ((ServiceRealmProxyInterface) object).realmGet$position(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.updatedIndex, rowIndex, ((ServiceRealmProxyInterface) object).realmGet$updated(), false);

        long descriptionI18nLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.descriptionI18nIndex, rowIndex);
        LinkView.nativeClear(descriptionI18nLinkViewPtr);
        RealmList descriptionI18nList = ((ServiceRealmProxyInterface) object).realmGet$descriptionI18n();
        if (descriptionI18nList != null)
        {
            for (RawDetail item : (Iterable<RawDetail>) descriptionI18nList)
            {
                Long itemIndex = (Long) cache.get(item);
                if (itemIndex == null)
                {
                    itemIndex = RawDetailRealmProxy.insertOrUpdate(realm, item, cache);
                }
                LinkView.nativeAdd(descriptionI18nLinkViewPtr, itemIndex);
            }
        }
        LinkView.nativeClose(descriptionI18nLinkViewPtr);

        long titleI18nLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.titleI18nIndex, rowIndex);
        LinkView.nativeClear(titleI18nLinkViewPtr);
        RealmList titleI18nList = ((ServiceRealmProxyInterface) object).realmGet$titleI18n();
        if (titleI18nList != null)
        {
            for (RawDetail item : (Iterable<RawDetail>) titleI18nList)
            {
                Long itemIndex = (Long) cache.get(item);
                if (itemIndex == null)
                {
                    itemIndex = RawDetailRealmProxy.insertOrUpdate(realm, item, cache);
                }
                LinkView.nativeAdd(titleI18nLinkViewPtr, itemIndex);
            }
        }
        LinkView.nativeClose(titleI18nLinkViewPtr);
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate, with the same skip rules as the batch insert. Cached objects
     * are skipped, and objects already managed by a Realm at this path only get their row index
     * recorded. Every other object gets a new row with all columns written and its link lists
     * cleared, then refilled.
     */
    public static void insertOrUpdate(Realm realm, Iterator objects, Map cache)
    {
        long tableNativePtr = realm.getTable(Service.class).getNativeTablePointer();
        ServiceRealmProxy$ServiceColumnInfo columnInfo = (ServiceRealmProxy$ServiceColumnInfo) realm.schema.getColumnInfo(Service.class);
        while (objects.hasNext())
        {
            Service object = (Service) objects.next();
            if (cache.containsKey(object))
            {
                continue;
            }
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath()))
            {
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            // The body below mirrors the single-object insertOrUpdate, so the two must be kept in
            // step when columns change.
            long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1L);
            cache.put(object, rowIndex);
            String fidValue = ((ServiceRealmProxyInterface) object).realmGet$fid();
            if (fidValue != null)
            {
                Table.nativeSetString(tableNativePtr, columnInfo.fidIndex, rowIndex, fidValue, false);
            } else
            {
                Table.nativeSetNull(tableNativePtr, columnInfo.fidIndex, rowIndex, false);
            }

            long binaryAssetsLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.binaryAssetsIndex, rowIndex);
            LinkView.nativeClear(binaryAssetsLinkViewPtr);
            RealmList binaryAssetsList = ((ServiceRealmProxyInterface) object).realmGet$binaryAssets();
            if (binaryAssetsList != null)
            {
                for (BinaryAsset item : (Iterable<BinaryAsset>) binaryAssetsList)
                {
                    Long itemIndex = (Long) cache.get(item);
                    if (itemIndex == null)
                    {
                        itemIndex = BinaryAssetRealmProxy.insertOrUpdate(realm, item, cache);
                    }
                    LinkView.nativeAdd(binaryAssetsLinkViewPtr, itemIndex);
                }
            }
            LinkView.nativeClose(binaryAssetsLinkViewPtr);

            long detailsLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.detailsIndex, rowIndex);
            LinkView.nativeClear(detailsLinkViewPtr);
            RealmList detailsList = ((ServiceRealmProxyInterface) object).realmGet$details();
            if (detailsList != null)
            {
                for (RawDetail item : (Iterable<RawDetail>) detailsList)
                {
                    Long itemIndex = (Long) cache.get(item);
                    if (itemIndex == null)
                    {
                        itemIndex = RawDetailRealmProxy.insertOrUpdate(realm, item, cache);
                    }
                    LinkView.nativeAdd(detailsLinkViewPtr, itemIndex);
                }
            }
            LinkView.nativeClose(detailsLinkViewPtr);

            String displayNameValue = ((ServiceRealmProxyInterface) object).realmGet$displayName();
            if (displayNameValue != null)
            {
                Table.nativeSetString(tableNativePtr, columnInfo.displayNameIndex, rowIndex, displayNameValue, false);
            } else
            {
                Table.nativeSetNull(tableNativePtr, columnInfo.displayNameIndex, rowIndex, false);
            }
            String pseudonymValue = ((ServiceRealmProxyInterface) object).realmGet$pseudonym();
            if (pseudonymValue != null)
            {
                Table.nativeSetString(tableNativePtr, columnInfo.pseudonymIndex, rowIndex, pseudonymValue, false);
            } else
            {
                Table.nativeSetNull(tableNativePtr, columnInfo.pseudonymIndex, rowIndex, false);
            }
            Table.nativeSetBoolean(tableNativePtr, columnInfo.actionTalkIndex, rowIndex, ((ServiceRealmProxyInterface) object).realmGet$actionTalk(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.positionIndex, rowIndex, ((ServiceRealmProxyInterface) object).realmGet$position(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.updatedIndex, rowIndex, ((ServiceRealmProxyInterface) object).realmGet$updated(), false);

            long descriptionI18nLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.descriptionI18nIndex, rowIndex);
            LinkView.nativeClear(descriptionI18nLinkViewPtr);
            RealmList descriptionI18nList = ((ServiceRealmProxyInterface) object).realmGet$descriptionI18n();
            if (descriptionI18nList != null)
            {
                for (RawDetail item : (Iterable<RawDetail>) descriptionI18nList)
                {
                    Long itemIndex = (Long) cache.get(item);
                    if (itemIndex == null)
                    {
                        itemIndex = RawDetailRealmProxy.insertOrUpdate(realm, item, cache);
                    }
                    LinkView.nativeAdd(descriptionI18nLinkViewPtr, itemIndex);
                }
            }
            LinkView.nativeClose(descriptionI18nLinkViewPtr);

            long titleI18nLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.titleI18nIndex, rowIndex);
            LinkView.nativeClear(titleI18nLinkViewPtr);
            RealmList titleI18nList = ((ServiceRealmProxyInterface) object).realmGet$titleI18n();
            if (titleI18nList != null)
            {
                for (RawDetail item : (Iterable<RawDetail>) titleI18nList)
                {
                    Long itemIndex = (Long) cache.get(item);
                    if (itemIndex == null)
                    {
                        itemIndex = RawDetailRealmProxy.insertOrUpdate(realm, item, cache);
                    }
                    LinkView.nativeAdd(titleI18nLinkViewPtr, itemIndex);
                }
            }
            LinkView.nativeClose(titleI18nLinkViewPtr);
        }
    }

    /**
     * Checks that the class_Service table in an existing file matches this model and returns the
     * column indexes for it. Any mismatch throws RealmMigrationNeededException carrying the file
     * path. The order of checks is: the table exists, the column count, then for each field its
     * presence, its type and its nullability. List fields also need their linked table to exist
     * with the same schema as the link target.
     */
    public static ServiceRealmProxy$ServiceColumnInfo validateTable(SharedRealm sharedRealm, boolean
            allowExtraColumns)
    {
        if (!sharedRealm.hasTable("class_Service"))
        {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'Service' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_Service");
        final long columnCount = table.getColumnCount();
        // Exactly 10 columns are expected. Example: 9 columns always throws, while 11 columns is
        // only logged when allowExtraColumns is true and throws otherwise.
        if (columnCount != 10)
        {
            if (columnCount < 10)
            {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 10 but was " + columnCount);
            }
            if (allowExtraColumns)
            {
                RealmLog.debug("Field count is more than expected - expected 10 but was %1$d", columnCount);
            } else
            {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 10 but was " + columnCount);
            }
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Only column indexes 0 to 9 are read into the name-to-type map, so a field stored at a
        // later index is treated as missing by the checks below.
        for (long i = 0; i < 10; i++)
        {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }
        // The column info constructor resolves each field's index in this table. The checks below
        // use those indexes for nullability and link targets.
        final ServiceRealmProxy$ServiceColumnInfo columnInfo = new ServiceRealmProxy$ServiceColumnInfo(sharedRealm.getPath(), table);

        if (!columnTypes.containsKey("fid"))
        {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'fid' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("fid") != RealmFieldType.STRING)
        {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'fid' in existing Realm file.");
        }
        // fid must be non-nullable in the file, because the model requires it. A nullable column
        // stops validation here.
        if (table.isColumnNullable(columnInfo.fidIndex))
        {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'fid' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'fid' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("binaryAssets"))
        {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'binaryAssets'");
        }
        if (columnTypes.get("binaryAssets") != RealmFieldType.LIST)
        {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'BinaryAsset' for field 'binaryAssets'");
        }
        // The linked class table must exist, and the link column must point to a table whose
        // schema matches class_BinaryAsset. Otherwise the stored list would target a different
        // type.
        if (!sharedRealm.hasTable("class_BinaryAsset"))
        {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_BinaryAsset' for field 'binaryAssets'");
        }
        Table table_1 = sharedRealm.getTable("class_BinaryAsset");
        if (!table.getLinkTarget(columnInfo.binaryAssetsIndex).hasSameSchema(table_1))
        {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmList type for field 'binaryAssets': '" + table.getLinkTarget(columnInfo.binaryAssetsIndex).getName() + "' expected - was '" + table_1.getName() + "'");
        }
        if (!columnTypes.containsKey("details"))
        {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'details'");
        }
        if (columnTypes.get("details") != RealmFieldType.LIST)
        {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'RawDetail' for field 'details'");
        }
        // Each RawDetail list field repeats the existence and schema check against its own link
        // target. class_RawDetail is looked up again for each of the three fields.
        if (!sharedRealm.hasTable("class_RawDetail"))
        {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_RawDetail' for field 'details'");
        }
        Table table_2 = sharedRealm.getTable("class_RawDetail");
        if (!table.getLinkTarget(columnInfo.detailsIndex).hasSameSchema(table_2))
        {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmList type for field 'details': '" + table.getLinkTarget(columnInfo.detailsIndex).getName() + "' expected - was '" + table_2.getName() + "'");
        }
        if (!columnTypes.containsKey("displayName"))
        {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'displayName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("displayName") != RealmFieldType.STRING)
        {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'displayName' in existing Realm file.");
        }
        // displayName and pseudonym are the reverse case: their columns must be nullable, and a
        // non-nullable column fails.
        if (!table.isColumnNullable(columnInfo.displayNameIndex))
        {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'displayName' is required. Either set @Required to field 'displayName' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("pseudonym"))
        {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'pseudonym' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("pseudonym") != RealmFieldType.STRING)
        {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'pseudonym' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.pseudonymIndex))
        {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'pseudonym' is required. Either set @Required to field 'pseudonym' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("actionTalk"))
        {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'actionTalk' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("actionTalk") != RealmFieldType.BOOLEAN)
        {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'actionTalk' in existing Realm file.");
        }
        // The primitive fields need non-nullable columns, since a Java boolean or int cannot hold
        // null.
        if (table.isColumnNullable(columnInfo.actionTalkIndex))
        {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'actionTalk' does support null values in the existing Realm file. Use corresponding boxed type for field 'actionTalk' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("position"))
        {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'position' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("position") != RealmFieldType.INTEGER)
        {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'position' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.positionIndex))
        {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'position' does support null values in the existing Realm file. Use corresponding boxed type for field 'position' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("updated"))
        {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'updated' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("updated") != RealmFieldType.BOOLEAN)
        {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'updated' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.updatedIndex))
        {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'updated' does support null values in the existing Realm file. Use corresponding boxed type for field 'updated' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("descriptionI18n"))
        {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'descriptionI18n'");
        }
        if (columnTypes.get("descriptionI18n") != RealmFieldType.LIST)
        {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'RawDetail' for field 'descriptionI18n'");
        }
        if (!sharedRealm.hasTable("class_RawDetail"))
        {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_RawDetail' for field 'descriptionI18n'");
        }
        Table table_3 = sharedRealm.getTable("class_RawDetail");
        if (!table.getLinkTarget(columnInfo.descriptionI18nIndex).hasSameSchema(table_3))
        {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmList type for field 'descriptionI18n': '" + table.getLinkTarget(columnInfo.descriptionI18nIndex).getName() + "' expected - was '" + table_3.getName() + "'");
        }
        if (!columnTypes.containsKey("titleI18n"))
        {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'titleI18n'");
        }
        if (columnTypes.get("titleI18n") != RealmFieldType.LIST)
        {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'RawDetail' for field 'titleI18n'");
        }
        if (!sharedRealm.hasTable("class_RawDetail"))
        {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_RawDetail' for field 'titleI18n'");
        }
        Table table_4 = sharedRealm.getTable("class_RawDetail");
        if (!table.getLinkTarget(columnInfo.titleI18nIndex).hasSameSchema(table_4))
        {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmList type for field 'titleI18n': '" + table.getLinkTarget(columnInfo.titleI18nIndex).getName() + "' expected - was '" + table_4.getName() + "'");
        }
        // Returned only after every check has passed.
        return columnInfo;
    }

    /**
     * Returns the state set in the constructor. copyOrUpdate, the insert methods and equals read
     * another object's Realm and row through this method.
     */
    @Override
    public ProxyState realmGet$proxyState()
    {
        return proxyState;
    }

    /**
     * Has two paths. While isUnderConstruction is true, the value is written only when the context
     * accepts default values, through the table with the default flag set. Afterwards, the Realm
     * is checked and the value is written through the row. Both paths throw
     * IllegalArgumentException on null because fid is not nullable.
     */
    @Override
    public void realmSet$fid(String value)
    {
        if (proxyState == null)
        {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction())
        {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm())
            {
                // The context refuses default values, so a value assigned during construction is
                // ignored.
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null)
            {
                throw new IllegalArgumentException("Trying to set non-nullable field 'fid' to null.");
            }
            // The trailing true marks this table write as a default value, the only kind of write
            // made during construction.
            row.getTable().setString(columnInfo.fidIndex, row.getIndex(), value, true);
        } else
        {
            // checkIfValid stops access on a closed Realm or from the wrong thread before the row
            // is touched.
            proxyState.getRealm$realm().checkIfValid();
            if (value == null)
            {
                throw new IllegalArgumentException("Trying to set non-nullable field 'fid' to null.");
            }
            proxyState.getRow$realm().setString(columnInfo.fidIndex, value);
        }
    }

    /**
     * Reads the string from the row on every call, with nothing cached in the proxy. The Realm is
     * checked first.
     */
    @Override
    public String realmGet$fid()
    {
        if (proxyState == null)
        {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.fidIndex);
    }

    /**
     * Replaces the whole link list. During construction, it returns early when defaults are
     * refused or when the field is excluded, as createOrUpdateUsingJsonObject does for lists
     * present in its JSON. In that phase, an unmanaged list is rebuilt with each unmanaged element
     * copied in through copyToRealm. The stored links are then cleared and each element is linked.
     * An element that is unmanaged, invalid or from another Realm instance throws after the clear,
     * leaving only the earlier elements linked.
     */
    @Override
    public void realmSet$binaryAssets(RealmList value)
    {
        if (proxyState == null)
        {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction())
        {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm())
            {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("binaryAssets"))
            {
                return;
            }
            // Only during construction is an unmanaged list converted. Null and managed elements
            // are kept as they are, so [managedA, newB] becomes [managedA, copy of newB].
            if (value != null && !value.isManaged())
            {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<BinaryAsset> original = value;
                value = new RealmList<>();
                for (BinaryAsset item : original)
                {
                    if (item == null || RealmObject.isManaged(item))
                    {
                        value.add(item);
                    } else
                    {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }
        proxyState.getRealm$realm().checkIfValid();
        LinkView links = proxyState.getRow$realm().getLinkList(columnInfo.binaryAssetsIndex);
        // The clear runs before the null check, so passing null empties the list instead of
        // leaving it as it was.
        links.clear();
        if (value == null)
        {
            return;
        }
        for (RealmModel linkedObject : (RealmList<? extends RealmModel>) value)
        {
            if (!(RealmObject.isManaged(linkedObject) && RealmObject.isValid(linkedObject)))
            {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            // Compared by instance, not by path, so an element from another Realm instance on the
            // same file is still rejected.
            if (((RealmObjectProxy) linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm())
            {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            links.add(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Builds one RealmList view over the row's link list on the first call and returns that same
     * object afterwards, so changes made through it show up in later calls. The Realm check still
     * runs on every call.
     */
    @Override
    public RealmList realmGet$binaryAssets()
    {
        if (proxyState == null)
        {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (binaryAssetsRealmList != null)
        {
            return binaryAssetsRealmList;
        } else
        {
            LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.binaryAssetsIndex);
            binaryAssetsRealmList = new RealmList(BinaryAsset.class, linkView, proxyState.getRealm$realm());
            return binaryAssetsRealmList;
        }
    }

    /**
     * Follows the same steps as realmSet$binaryAssets, with RawDetail elements and the details
     * column. An unmanaged list is converted only during construction; afterwards, any unmanaged
     * element throws IllegalArgumentException.
     */
    @Override
    public void realmSet$details(RealmList value)
    {
        if (proxyState == null)
        {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction())
        {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm())
            {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("details"))
            {
                return;
            }
            if (value != null && !value.isManaged())
            {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<RawDetail> original = value;
                value = new RealmList<>();
                for (RawDetail item : original)
                {
                    if (item == null || RealmObject.isManaged(item))
                    {
                        value.add(item);
                    } else
                    {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }
        proxyState.getRealm$realm().checkIfValid();
        LinkView links = proxyState.getRow$realm().getLinkList(columnInfo.detailsIndex);
        links.clear();
        if (value == null)
        {
            return;
        }
        for (RealmModel linkedObject : (RealmList<? extends RealmModel>) value)
        {
            if (!(RealmObject.isManaged(linkedObject) && RealmObject.isValid(linkedObject)))
            {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (((RealmObjectProxy) linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm())
            {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            links.add(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Uses the same lazy caching as realmGet$binaryAssets, typed to RawDetail.
     */
    @Override
    public RealmList realmGet$details()
    {
        if (proxyState == null)
        {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (detailsRealmList != null)
        {
            return detailsRealmList;
        } else
        {
            LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.detailsIndex);
            detailsRealmList = new RealmList(RawDetail.class, linkView, proxyState.getRealm$realm());
            return detailsRealmList;
        }
    }

    /**
     * displayName is a nullable string column, so null is stored as a null value instead of being
     * rejected. The construction branch writes through the table with the default flag, and the
     * normal branch writes through the row after the Realm check.
     */
    @Override
    public void realmSet$displayName(String value)
    {
        if (proxyState == null)
        {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction())
        {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm())
            {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null)
            {
                row.getTable().setNull(columnInfo.displayNameIndex, row.getIndex(), true);
            } else
            {
                row.getTable().setString(columnInfo.displayNameIndex, row.getIndex(), value, true);
            }
        } else
        {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null)
            {
                proxyState.getRow$realm().setNull(columnInfo.displayNameIndex);
            } else
            {
                proxyState.getRow$realm().setString(columnInfo.displayNameIndex, value);
            }
        }
    }

    /**
     * Returns null when the column holds null.
     */
    @Override
    public String realmGet$displayName()
    {
        if (proxyState == null)
        {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.displayNameIndex);
    }

    /**
     * Handles the pseudonym column the same way realmSet$displayName handles its column, null
     * included.
     */
    @Override
    public void realmSet$pseudonym(String value)
    {
        if (proxyState == null)
        {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction())
        {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm())
            {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null)
            {
                row.getTable().setNull(columnInfo.pseudonymIndex, row.getIndex(), true);
            } else
            {
                row.getTable().setString(columnInfo.pseudonymIndex, row.getIndex(), value, true);
            }
        } else
        {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null)
            {
                proxyState.getRow$realm().setNull(columnInfo.pseudonymIndex);
            } else
            {
                proxyState.getRow$realm().setString(columnInfo.pseudonymIndex, value);
            }
        }
    }

    @Override
    public String realmGet$pseudonym()
    {
        if (proxyState == null)
        {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.pseudonymIndex);
    }

    /**
     * actionTalk is a primitive boolean, so there is no null case. The two paths differ only in
     * where the write goes and whether the Realm is checked first.
     */
    @Override
    public void realmSet$actionTalk(boolean value)
    {
        if (proxyState == null)
        {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction())
        {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm())
            {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.actionTalkIndex, row.getIndex(), value, true);
        } else
        {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setBoolean(columnInfo.actionTalkIndex, value);
        }
    }

    @Override
    public boolean realmGet$actionTalk()
    {
        if (proxyState == null)
        {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.actionTalkIndex);
    }

    /**
     * The int is widened to long for the INTEGER column, and realmGet$position narrows it back
     * with an int cast. A stored value outside int range would come back truncated; for example,
     * 4294967301 reads as 5.
     */
    @Override
    public void realmSet$position(int value)
    {
        if (proxyState == null)
        {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction())
        {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm())
            {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.positionIndex, row.getIndex(), value, true);
        } else
        {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setLong(columnInfo.positionIndex, value);
        }
    }

    @Override
    public int realmGet$position()
    {
        if (proxyState == null)
        {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.positionIndex);
    }

    /**
     * updated follows the same boolean pattern as realmSet$actionTalk on its own column.
     */
    @Override
    public void realmSet$updated(boolean value)
    {
        if (proxyState == null)
        {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction())
        {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm())
            {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.updatedIndex, row.getIndex(), value, true);
        } else
        {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setBoolean(columnInfo.updatedIndex, value);
        }
    }

    @Override
    public boolean realmGet$updated()
    {
        if (proxyState == null)
        {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.updatedIndex);
    }

    /**
     * Follows the same steps as realmSet$details for the descriptionI18n column, including the
     * exclusion check during construction.
     */
    @Override
    public void realmSet$descriptionI18n(RealmList value)
    {
        if (proxyState == null)
        {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction())
        {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm())
            {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("descriptionI18n"))
            {
                return;
            }
            if (value != null && !value.isManaged())
            {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<RawDetail> original = value;
                value = new RealmList<>();
                for (RawDetail item : original)
                {
                    if (item == null || RealmObject.isManaged(item))
                    {
                        value.add(item);
                    } else
                    {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }
        proxyState.getRealm$realm().checkIfValid();
        LinkView links = proxyState.getRow$realm().getLinkList(columnInfo.descriptionI18nIndex);
        links.clear();
        if (value == null)
        {
            return;
        }
        for (RealmModel linkedObject : (RealmList<? extends RealmModel>) value)
        {
            if (!(RealmObject.isManaged(linkedObject) && RealmObject.isValid(linkedObject)))
            {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (((RealmObjectProxy) linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm())
            {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            links.add(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Builds the RawDetail view over descriptionI18n once and reuses it afterwards.
     */
    @Override
    public RealmList realmGet$descriptionI18n()
    {
        if (proxyState == null)
        {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (descriptionI18nRealmList != null)
        {
            return descriptionI18nRealmList;
        } else
        {
            LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.descriptionI18nIndex);
            descriptionI18nRealmList = new RealmList(RawDetail.class, linkView, proxyState.getRealm$realm());
            return descriptionI18nRealmList;
        }
    }

    /**
     * Follows the same steps as realmSet$details for the titleI18n column.
     */
    @Override
    public void realmSet$titleI18n(RealmList value)
    {
        if (proxyState == null)
        {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction())
        {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm())
            {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("titleI18n"))
            {
                return;
            }
            if (value != null && !value.isManaged())
            {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<RawDetail> original = value;
                value = new RealmList<>();
                for (RawDetail item : original)
                {
                    if (item == null || RealmObject.isManaged(item))
                    {
                        value.add(item);
                    } else
                    {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }
        proxyState.getRealm$realm().checkIfValid();
        LinkView links = proxyState.getRow$realm().getLinkList(columnInfo.titleI18nIndex);
        links.clear();
        if (value == null)
        {
            return;
        }
        for (RealmModel linkedObject : (RealmList<? extends RealmModel>) value)
        {
            if (!(RealmObject.isManaged(linkedObject) && RealmObject.isValid(linkedObject)))
            {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (((RealmObjectProxy) linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm())
            {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            links.add(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Builds the RawDetail view over titleI18n once and reuses it afterwards.
     */
    @Override
    public RealmList realmGet$titleI18n()
    {
        if (proxyState == null)
        {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (titleI18nRealmList != null)
        {
            return titleI18nRealmList;
        } else
        {
            LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.titleI18nIndex);
            titleI18nRealmList = new RealmList(RawDetail.class, linkView, proxyState.getRealm$realm());
            return titleI18nRealmList;
        }
    }

    /**
     * Copies the current object context into this proxy: columnInfo, plus a new ProxyState
     * carrying the Realm, the row, the accept-default-value flag and the excluded fields. The
     * context must already describe this object when the method runs. Callers invoke it only while
     * proxyState is null, and nothing resets proxyState, so it runs at most once per instance.
     */
    private void injectObjectContext()
    {
        final BaseRealm.RealmObjectContext objectContext = (BaseRealm.RealmObjectContext) BaseRealm.objectContext.get();
        this.columnInfo = (ServiceRealmProxy$ServiceColumnInfo) objectContext.getColumnInfo();
        this.proxyState = new ProxyState<Service>(Service.class, this);
        proxyState.setRealm$realm(objectContext.getRealm());
        proxyState.setRow$realm(objectContext.getRow());
        proxyState.setAcceptDefaultValue$realm(objectContext.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(objectContext.getExcludeFields());
    }

    /**
     * Describes a valid object field by field, showing list fields only by their size, for example
     * RealmList<RawDetail>[3]. An invalid object returns Invalid object before any getter runs.
     */
    @Override
    public String toString()
    {
        if (!RealmObject.isValid(this))
        {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Service = [");
        stringBuilder.append("{fid:");
        stringBuilder.append(realmGet$fid());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{binaryAssets:");
        stringBuilder.append("RealmList<BinaryAsset>[").append(realmGet$binaryAssets().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{details:");
        stringBuilder.append("RealmList<RawDetail>[").append(realmGet$details().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{displayName:");
        // A null string prints as the word null. fid is appended directly, which prints the same
        // way because StringBuilder appends null as null.
        stringBuilder.append(realmGet$displayName() != null ? realmGet$displayName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{pseudonym:");
        stringBuilder.append(realmGet$pseudonym() != null ? realmGet$pseudonym() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{actionTalk:");
        stringBuilder.append(realmGet$actionTalk());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{position:");
        stringBuilder.append(realmGet$position());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{updated:");
        stringBuilder.append(realmGet$updated());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{descriptionI18n:");
        stringBuilder.append("RealmList<RawDetail>[").append(realmGet$descriptionI18n().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{titleI18n:");
        stringBuilder.append("RealmList<RawDetail>[").append(realmGet$titleI18n().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Hashes the realm path, the table name and the row index, matching what equals compares.
     * Field values play no part, so editing fields does not change the hash. For row index 5, the
     * last term adds 5, since 5 >>> 32 is 0.
     */
    @Override
    public int hashCode()
    {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal only when they point at the same realm path, table name and row index.
     * Field values are never compared, so two rows with identical data are not equal.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // The getClass comparison means a plain unmanaged Service never equals a proxy, even when
        // both hold the same data.
        if (o == null || getClass() != o.getClass()) return false;

        ServiceRealmProxy aService = (ServiceRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aService.proxyState.getRealm$realm().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aService.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.getRow$realm().getIndex() != aService.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }
}
