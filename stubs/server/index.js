// Local Parse backend for the app: parse-server on PostgreSQL, LiveQuery on the same HTTP server.
// Start it with start.sh (which also starts PostgreSQL).
const fs = require('fs');
const path = require('path');

// Runtime data (files, logs, recorded pushes and mails) goes to data/: the files adapter and
// parse-server's logs use the working directory, so change to it before loading them.
const dataDir = process.env.DATA_DIR || path.join(__dirname, 'data');
fs.mkdirSync(dataDir, { recursive: true });
process.chdir(dataDir);

const http = require('http');
const express = require('express');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');
const PushAdapter = require('./push-adapter');
const MailAdapter = require('./mail-adapter');

const port = 1337;
const serverURL = 'http://localhost:' + port + '/parse';

const config = {
  appId: 'rapidlove',
  clientKey: 'rapidlove-client',
  masterKey: 'rapidlove-master',
  appName: 'RapidLove',
  serverURL: serverURL,
  publicServerURL: serverURL,
  databaseURI: process.env.DATABASE_URI || 'postgres://parse:parse@localhost:5433/parse',
  cloud: path.join(__dirname, 'cloud', 'main.js'),
  allowClientClassCreation: true,
  enforcePrivateUsers: false,
  fileUpload: { enableForPublic: true },
  filesAdapter: new FSFilesAdapter(),
  push: { adapter: new PushAdapter(process.env.PUSH_LOG || path.join(dataDir, 'pushes.jsonl')) },
  emailAdapter: new MailAdapter(process.env.MAIL_LOG || path.join(dataDir, 'mails.jsonl')),
  liveQuery: { classNames: ['Message', 'MessageList'] },
};

async function main() {
  const server = new ParseServer(config);
  await server.start();
  // PostgreSQL fails a query on a column no row has written yet (MongoDB reads it as missing):
  // the home feed filters posts on "hidden" and "hider" before any post has them.
  const schema = await server.config.databaseController.loadSchema();
  await schema.enforceClassExists('posts');
  await schema.enforceFieldExists('posts', 'hidden', { type: 'String' });
  await schema.enforceFieldExists('posts', 'hider', { type: 'Pointer', targetClass: '_User' });
  const app = express();
  app.use('/parse', server.app);
  const httpServer = http.createServer(app);
  httpServer.listen(port, () => console.log('parse-server running on ' + serverURL));
  await ParseServer.createLiveQueryServer(httpServer, {}, config);
}

main().catch(e => {
  console.error(e);
  process.exit(1);
});
