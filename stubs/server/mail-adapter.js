// Stand-in for an e-mail service (none can be had here): the mail adapter parse-server hands each
// mail to. It sends nothing; it records each mail as one JSON line in its file
// (data/mails.jsonl, or $MAIL_LOG):
//   password reset: {"time", "kind": "passwordReset", "to", "username", "appName", "link"}
//   any other mail: {"time", "kind": "mail", "to", "subject", "text"}
const fs = require('fs');
const path = require('path');

class RecordingMailAdapter {
  constructor(file) {
    this.file = file;
    fs.mkdirSync(path.dirname(file), { recursive: true });
  }

  record(line) {
    fs.appendFileSync(this.file, JSON.stringify(Object.assign({ time: new Date().toISOString() }, line)) + '\n');
    return Promise.resolve();
  }

  sendMail({ to, subject, text }) {
    return this.record({ kind: 'mail', to, subject, text });
  }

  sendPasswordResetEmail({ link, appName, user }) {
    return this.record({
      kind: 'passwordReset',
      to: user.get('email'),
      username: user.get('username'),
      appName,
      link,
    });
  }
}

module.exports = RecordingMailAdapter;
