// Cloud code the app calls.

// sendPush: the app passes the recipient's installation objectId as "instalation" (sic) and
// the push fields that RapidPushReceiver reads from com.parse.Data.
Parse.Cloud.define('sendPush', async request => {
  const p = request.params;
  const query = new Parse.Query(Parse.Installation);
  query.equalTo('objectId', p.instalation);
  await Parse.Push.send({
    where: query,
    data: { title: p.senderName, message: p.message, type: p.type, senderId: p.senderId, receiverId: p.receiverId },
  }, { useMasterKey: true });
  return 'sent';
});

// Stand-in for a device's push registration (no push service here): parse-server only pushes to
// installations with a deviceToken, so one saved without a token gets a placeholder.
Parse.Cloud.beforeSave(Parse.Installation, request => {
  const installation = request.object;
  if (!installation.get('deviceToken')) {
    installation.set('deviceToken', 'placeholder-' + (installation.get('installationId') || Date.now()));
  }
});
