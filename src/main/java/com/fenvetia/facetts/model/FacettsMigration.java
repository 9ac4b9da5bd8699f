/*
 * Upgrades a stored Realm database schema one version step at a time, from the version the file
 * was written with up to the layout the model classes now expect. The single migrate method walks
 * a fixed chain of if blocks; each block edits the schema for one version and then increments
 * oldVersion, so a database several versions behind passes through every later block in order.
 * Some steps pass a transform object to RealmObjectSchema.transform so that existing objects are
 * visited after the new field exists; those transforms receive this migration, and two of them
 * also receive the DynamicRealm. newVersion is never read, so the chain alone decides the final
 * version.
 */
package com.fenvetia.facetts.model;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

/**
 * Realm calls migrate when the stored schema version is lower than the configured one; the
 * DynamicRealm it receives is edited by class and field name strings rather than through the model
 * classes.
 */
public class FacettsMigration implements RealmMigration {
	@Override
	public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
		// All edits go through this one schema object, so a class created in an earlier block,
		// such as Service in step 22 or FacettQuery in step 27, can be fetched by name in later
		// blocks of the same run.
		RealmSchema schema = realm.getSchema();

		// Blocks are plain ifs, not else-ifs, so a file at version 0 runs every block, while a
		// file at version 52 runs only steps 52, 53 and 54 and leaves oldVersion at 55. A new step
		// is added by appending a block that tests the current final value and increments it.
		if (oldVersion == 0) {
			RealmObjectSchema fileSchema = schema.get("BinaryAsset");
			fileSchema.addField("binaryInfo", String.class);
			fileSchema.addField("encryptBinaryToken", String.class);
			// The transform is applied after both fields are added, so it works against
			// BinaryAsset objects that already have them.
			fileSchema.transform(new BinaryAssetTransform(this));

			// Each block must end with this increment; without it no following block would match
			// and the chain would stop here.
			++oldVersion;
		}
		if (oldVersion == 1) {
			RealmObjectSchema facettSchema = schema.get("Facett");
			// Adding a boxed Boolean and then calling setNullable(false) makes the column
			// required; the transform runs after that, once every Facett has the field.
			facettSchema.addField("discoveryBySearch", Boolean.class).setNullable("discoveryBySearch", false);
			facettSchema.transform(new FacettDiscoveryTransform(this));

			++oldVersion;
		}
		if (oldVersion == 2) {
			RealmObjectSchema taskSchema = schema.get("AsyncTaskObject");
			taskSchema.addField("numberOfParams", Integer.class);

			taskSchema = schema.get("AsyncTaskParam");
			taskSchema.addField("paramNumber", Integer.class);

			++oldVersion;
		}
		// Steps 3, 5 and 21 change nothing and only advance the version, keeping the numbering in
		// step with the configured schema version.
		if (oldVersion == 3) {
			++oldVersion;
		}
		if (oldVersion == 4) {
			RealmObjectSchema msgSchema = schema.get("Message");
			// Passing the BinaryAsset schema makes snapBinaryAsset a link to a BinaryAsset object;
			// taking the name from BinaryAsset.class keeps it equal to the model class name.
			msgSchema.addRealmObjectField("snapBinaryAsset", schema.get(BinaryAsset.class.getSimpleName()));

			++oldVersion;
		}
		if (oldVersion == 5) {
			++oldVersion;
		}
		if (oldVersion == 6) {
			RealmObjectSchema chatRoomSchema = schema.get("ChatRoom");
			chatRoomSchema.addRealmObjectField("binaryAsset", schema.get(BinaryAsset.class.getSimpleName()));

			++oldVersion;
		}
		if (oldVersion == 7) {
			RealmObjectSchema chatRoomSchema = schema.get("ChatRoom");
			// Removing a field drops its stored values from every ChatRoom.
			chatRoomSchema.removeField("hasUnReadedMessage");

			++oldVersion;
		}
		if (oldVersion == 8) {
			RealmObjectSchema msgSchema = schema.get("Message");
			msgSchema.setNullable("text", true);

			++oldVersion;
		}
		if (oldVersion == 9) {
			RealmObjectSchema schemaField = schema.get("ChatRoom");
			// Step 9 lets fields on five classes hold null; each setNullable(true) call must name
			// a field that already exists at this version.
			schemaField.setNullable("owner", true);

			schemaField = schema.get("BinaryAsset");
			schemaField.setNullable("binaryState", true);
			schemaField.setNullable("binaryToken", true);
			schemaField.setNullable("binaryType", true);
			schemaField.setNullable("binaryInfo", true);
			schemaField.setNullable("encryptBinaryToken", true);

			schemaField = schema.get("Facett");
			schemaField.setNullable("pseudonym", true);
			schemaField.setNullable("status", true);
			schemaField.setNullable("displayName", true);

			schemaField = schema.get("Message");
			schemaField.setNullable("markedId", true);
			schemaField.setNullable("status", true);
			schemaField.setNullable("msgID", true);

			schemaField = schema.get("User");
			schemaField.setNullable("deviceToken", true);
			schemaField.setNullable("email", true);

			++oldVersion;
		}
		if (oldVersion == 10) {
			RealmObjectSchema facettSchema = schema.get("Facett");
			// transform is chained onto the RealmObjectSchema returned by addField, so it runs
			// after tag exists.
			facettSchema.addField("tag", String.class)
					.transform(new FacettTagTransform(this));

			++oldVersion;
		}
		if (oldVersion == 11) {
			RealmObjectSchema facettSchema = schema.get("Message");
			// For a String field setRequired(true) forbids null, and the transform that follows
			// runs once type exists on every Message.
			facettSchema.addField("type", String.class).setRequired("type", true);
			facettSchema.transform(new MessageTypeTransform(this));

			++oldVersion;
		}
		if (oldVersion == 12) {
			RealmObjectSchema schemaField = schema.get("Message");
			schemaField.addField("json", String.class);

			++oldVersion;
		}
		if (oldVersion == 13) {
			RealmObjectSchema facettSchema = schema.get("Facett");
			facettSchema.addRealmListField("liveChats", schema.get("ChatRoom"));

			++oldVersion;
		}
		if (oldVersion == 14) {
			RealmObjectSchema facettSchema = schema.get("ChatRoom");
			facettSchema.addField("isLiveChat", Boolean.class).setNullable("isLiveChat", false)
					.transform(new ChatRoomLiveChatTransform(this));

			++oldVersion;
		}
		if (oldVersion == 15) {
			RealmObjectSchema facettSchema = schema.get("ChatRoom");
			facettSchema.addField("promoted", Boolean.class).setNullable("promoted", false)
					.transform(new ChatRoomPromotedTransform(this));

			++oldVersion;
		}
		if (oldVersion == 16) {
			RealmObjectSchema facettSchema = schema.get("ChatRoom");
			facettSchema.addField("nbrMembers", Integer.class).setNullable("nbrMembers", false);

			++oldVersion;
		}
		if (oldVersion == 17) {
			RealmObjectSchema facettSchema = schema.get("Message");
			facettSchema.addField("nbrKif", Integer.class).setNullable("nbrKif", false);

			++oldVersion;
		}
		if (oldVersion == 18) {
			RealmObjectSchema facettSchema = schema.get("Message");
			facettSchema.addField("read", Boolean.class).setNullable("read", false)
					.transform(new MessageReadTransform(this));

			++oldVersion;
		}
		if (oldVersion == 19) {
			RealmObjectSchema facettSchema = schema.get("ChatRoom");
			facettSchema.addField("nbrKif", Integer.class).setNullable("nbrKif", false);

			++oldVersion;
		}
		if (oldVersion == 20) {
			RealmObjectSchema facettSchema = schema.get("ChatRoom");
			facettSchema.addField("nbrMessages", Integer.class).setNullable("nbrMessages", false);

			++oldVersion;
		}
		if (oldVersion == 21) {
			++oldVersion;
		}
		if (oldVersion == 22) {
			// Service is built in one chain; its lists link to the existing BinaryAsset and
			// RawDetail classes, and fid carries FieldAttribute.REQUIRED so it cannot be null.
			schema.create("Service")
					.addField("fid", String.class, FieldAttribute.REQUIRED)
					.addRealmListField("binaryAssets", schema.get("BinaryAsset"))
					.addRealmListField("details", schema.get("RawDetail"))
					.addField("displayName", String.class)
					.addField("pseudonym", String.class)
					.addField("actionTalk", Boolean.class).setNullable("actionTalk", false);

			++oldVersion;
		}
		if (oldVersion == 23) {
			// Service exists only from step 22 onward, so this block depends on that block having
			// run earlier in this migration or in a previous one.
			schema.get("Service")
					.addField("position", Integer.class).setNullable("position", false)
					.addField("updated", Boolean.class).setNullable("updated", false);

			++oldVersion;
		}
		if (oldVersion == 24) {
			RealmObjectSchema facettSchema = schema.get("ChatRoom");
			facettSchema.addField("currentNbrMessages", Integer.class).setNullable("currentNbrMessages", false);

			++oldVersion;
		}
		if (oldVersion == 25) {
			RealmObjectSchema facettSchema = schema.get("Message");
			facettSchema.addField("serverTimestamp", Long.class).setNullable("serverTimestamp", false)
					.transform(new MessageServerTimestampTransform(this));

			++oldVersion;
		}
		if (oldVersion == 26) {
			RealmObjectSchema facettSchema = schema.get("Message");
			facettSchema.addField("challengeId", String.class);

			++oldVersion;
		}
		if (oldVersion == 27) {
			// FacettQuery must be created before Facett can take a list of it.
			schema.create("FacettQuery")
					.addRealmObjectField("facett", schema.get("Facett"))
					.addField("status", String.class);

			// Order matters here: the transform runs while newContacts and status still exist and
			// also receives the DynamicRealm, and the two fields are removed only after it
			// returns, so it can still see them.
			schema.get("Facett")
					.addRealmListField("newContactQueries", schema.get("FacettQuery"))
					.transform(new FacettQueryTransform(this, realm))
					.removeField("newContacts")
					.removeField("status");

			++oldVersion;
		}
		if (oldVersion == 28) {
			schema.get("ChatRoom")
					.addField("official", Boolean.class).setNullable("official", false)
					.transform(new ChatRoomOfficialTransform(this));

			++oldVersion;
		}
		if (oldVersion == 29) {
			// Both lists link each Message to Facett objects.
			schema.get("Message")
					.addRealmListField("member_delivered", schema.get("Facett"))
					.addRealmListField("member_readed", schema.get("Facett"));

			++oldVersion;
		}
		if (oldVersion == 30) {
			schema.get("Message")
					.addField("broadcast", Boolean.class).setNullable("broadcast", false);

			++oldVersion;
		}
		if (oldVersion == 31) {
			schema.get("Message")
					.addField("favourite", Boolean.class).setNullable("favourite", false);

			++oldVersion;
		}
		if (oldVersion == 32) {
			schema.get("ChatRoom")
					.addField("isPaused", Boolean.class).setNullable("isPaused", false);

			++oldVersion;
		}
		if (oldVersion == 33) {
			RealmObjectSchema taskSchema = schema.get("AsyncTaskObject");
			// The hasField check lets this step run on a file that already has forced, where
			// adding a field with a duplicate name would fail.
			if(!taskSchema.hasField("forced"))
				taskSchema.addField("forced", Boolean.class).setNullable("forced", false);

			++oldVersion;
		}

		if (oldVersion == 34) {
			// crossed is a self-referencing list, so each Facett can link to other Facett objects.
			schema.get("Facett")
					.addRealmListField("crossed", schema.get("Facett"));

			++oldVersion;
		}
		if (oldVersion == 35) {
			schema.get("Facett")
					.addField("crossedTimestamp", Long.class).setNullable("crossedTimestamp", false);

			++oldVersion;
		}
		if (oldVersion == 36) {
			schema.get("ChatRoom")
					.addField("isMyLive", Boolean.class).setNullable("isMyLive", false);

			++oldVersion;
		}
		if (oldVersion == 37) {
			RealmObjectSchema schemaField = schema.get("User");
			// Drops the primary key on User; step 50 does the same for BinaryAsset.
			schemaField.removePrimaryKey();

			++oldVersion;
		}
		if (oldVersion == 38) {
			schema.get("Facett")
					.addField("hidden", Boolean.class).setNullable("hidden", false);

			++oldVersion;
		}
		if (oldVersion == 39) {
			schema.get("Facett")
					.addField("moderator", Boolean.class).setNullable("moderator", false);

			++oldVersion;
		}
		if (oldVersion == 40) {
			schema.get("Service")
					.addRealmListField("descriptionI18n", schema.get("RawDetail"))
					.addRealmListField("titleI18n", schema.get("RawDetail"));

			++oldVersion;
		}
		if (oldVersion == 41) {
			schema.get("ChatRoom")
					.addField("modeNotif", String.class);

			++oldVersion;
		}
		if (oldVersion == 42) {
			schema.get("Message")
					.addField("progressLoading", Integer.class).setNullable("progressLoading", false);

			++oldVersion;
		}
		if (oldVersion == 43) {
			schema.get("Facett")
					.addField("network", Boolean.class).setNullable("network", false);

			++oldVersion;
		}
		if (oldVersion == 44) {
			schema.get("Facett")
					.addField("NPID", String.class);

			++oldVersion;
		}
		if (oldVersion == 45) {
			schema.get("Facett")
					.addField("NPIDList", String.class);

			++oldVersion;
		}
		if (oldVersion == 46) {
			schema.get("Facett")
					.addField("version", Integer.class).setNullable("version", false);

			schema.get("Facett")
					.addField("membersNbr", Integer.class).setNullable("membersNbr", false);

			schema.get("Facett")
					.addField("lastPD", Long.class).setNullable("lastPD", false);

			schema.get("Facett")
					.addField("lastMB", Long.class).setNullable("lastMB", false);

			++oldVersion;
		}
		if (oldVersion == 47) {
			schema.get("Facett")
					.addField("autoFriend", Boolean.class).setNullable("autoFriend", false);

			++oldVersion;
		}
		if (oldVersion == 48) {
			schema.get("ChatRoom")
					.addField("isIgnored", Boolean.class).setNullable("isIgnored", false);

			++oldVersion;
		}
		if (oldVersion == 49) {
			// The removal and the addition happen in one step, so isIgnored, added in step 48,
			// exists only from version 49 to version 50.
			schema.get("ChatRoom")
					.removeField("isIgnored")
					.addField("facettsWhoIgnoreMe", String.class);

			++oldVersion;
		}
		if (oldVersion == 50) {
			RealmObjectSchema schemaField = schema.get("BinaryAsset");
			schemaField.removePrimaryKey();

			++oldVersion;
		}
		if (oldVersion == 51) {
			// Step 51 adds no fields; it only runs two transforms over existing Facett and
			// ChatRoom objects, after NPIDList (step 45) and facettsWhoIgnoreMe (step 49) were
			// added.
			schema.get("Facett")
					.transform(new FacettNpidListTransform(this));

			schema.get("ChatRoom")
					.transform(new ChatRoomIgnoredTransform(this));

			++oldVersion;
		}
		if (oldVersion == 52) {

			// Sticker is created first because the stickers list in StickerPack needs its schema,
			// and StickerPack must exist in turn before User can hold lists of it.
			RealmObjectSchema stickerSchema = schema.create("Sticker")
					.addField("icon", String.class).setRequired("icon", true)
					.addField("emoji", String.class)
					.addField("cacheKey", String.class).setRequired("cacheKey", true)
					.addField("type", String.class).setRequired("type", true)
					.addField("lastUseTimeStamp", Long.class).setNullable("lastUseTimeStamp", false);

			RealmObjectSchema stickerPackSchema = schema.create("StickerPack")
					.addField("packID", String.class).setRequired("packID", true)
					.addField("displayName", String.class)
					.addRealmListField("stickers", stickerSchema)
					.addField("position", Integer.class).setNullable("position", false)
					.addField("version", Integer.class).setNullable("version", false)
					.addField("credit", String.class);

			// The transform runs while archivedStickerPacks still exists; step 53 removes that
			// list and adds an isArchived flag on StickerPack.
			schema.get("User")
					.addRealmListField("stickerPacks", stickerPackSchema)
					.addRealmListField("archivedStickerPacks", stickerPackSchema)
					.transform(new StickerPackListTransform(this));

			++oldVersion;
		}
		if (oldVersion == 53) {
			schema.get("User").removeField("archivedStickerPacks");
			schema.get("StickerPack").addField("isArchived", Boolean.class).setNullable("isArchived", false);

			++oldVersion;
		}
		if (oldVersion == 54) {
			// packID is made required on Sticker before the transform runs, and that transform
			// receives the DynamicRealm as well as this migration. This is the last block, so a
			// full run ends with oldVersion at 55.
			schema.get("Sticker").addField("packID", String.class).setRequired("packID", true).transform(new StickerPackIdTransform(this, realm));

			++oldVersion;
		}
	}
}
