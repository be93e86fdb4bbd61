// Stand-in for a push service (none can be had here): the push adapter parse-server hands each
// push to. It delivers nothing; it records each push it is asked to send as one JSON line
//   {"time": ISO date, "data": {...push data...}, "installations": [{"objectId", "installationId",
//    "deviceType", "deviceToken", "user"}]}
// in its file (data/pushes.jsonl, or $PUSH_LOG), and reports every installation as sent.
const fs = require('fs');
const path = require('path');

class RecordingPushAdapter {
  constructor(file) {
    this.file = file;
    fs.mkdirSync(path.dirname(file), { recursive: true });
  }

  getValidPushTypes() {
    return ['android', 'ios'];
  }

  send(body, installations) {
    const line = {
      time: new Date().toISOString(),
      data: body.data,
      installations: installations.map(i => ({
        objectId: i.objectId,
        installationId: i.installationId,
        deviceType: i.deviceType,
        deviceToken: i.deviceToken,
        user: i.user ? i.user.objectId : null,
      })),
    };
    fs.appendFileSync(this.file, JSON.stringify(line) + '\n');
    return Promise.resolve(installations.map(i => ({
      device: { deviceToken: i.deviceToken, deviceType: i.deviceType },
      transmitted: true,
    })));
  }
}

module.exports = RecordingPushAdapter;
