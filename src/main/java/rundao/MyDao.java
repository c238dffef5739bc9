/*
 * Builds a greenDAO schema with a device table and a history record table, then runs the generator
 * to write their entity and DAO source classes into a library module. The init methods only add
 * entities to the shared schema, so both must run before generation.
 */
package rundao;

import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Schema;

public class MyDao {

    public static void main(String[] args) throws Exception {

        // Schema version 1; entity classes go to the bean package, while the next line sends the
        // DAO classes to the dao package.
        Schema schema = new Schema(1, "com.solretro.daolibrary.bean");
        schema.setDefaultJavaPackageDao("com.solretro.daolibrary.dao");
        initDevice(schema);
        initHistoryRecord(schema);
        // The output path is relative, so it resolves against the working directory the program is
        // started from.
        new DaoGenerator().generateAll(schema, "daolibrary" + "/src/main" + "/java");

    }

    private static void initHistoryRecord(Schema schema) {
        Entity historyRecordTable = schema.addEntity("HistoryRecordTable");
        // addIdProperty gives the entity a Long id primary key.
        historyRecordTable.addIdProperty();
        historyRecordTable.addLongProperty("createTime");
        historyRecordTable.addLongProperty("maxId");
        historyRecordTable.addIntProperty("healthStatus");
        historyRecordTable.addIntProperty("wordStatus");
        historyRecordTable.addLongProperty("startTime");
        historyRecordTable.addLongProperty("stopTime");
        historyRecordTable.addStringProperty("userName");
        historyRecordTable.addIntProperty("userId");
        historyRecordTable.addStringProperty("deviceMac");
        historyRecordTable.addIntProperty("accountId");
        historyRecordTable.addIntProperty("deviceId");
    }

    private static void initDevice(Schema schema) {
        Entity deviceTable = schema.addEntity("DeviceTable");

        deviceTable.addIdProperty();
        deviceTable.addLongProperty("createTime");
        deviceTable.addStringProperty("deviceName");
        deviceTable.addStringProperty("deviceMac");
    }

}
